/*
 * Appends device debug samples as CSV rows to files in a cache folder, starting a new file once
 * the current one has run ten minutes. recordLog, finishRecord and release do their work in
 * coroutines on an IO scope. Every change to writer, currentFile and startTime is made under one
 * mutex, and a startTime of zero marks that no file is open. Each time a file is closed the folder
 * is pruned, so old logs are removed one at a time.
 */
package com.melvivan.module.device.pikalite.manager

import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pikalite.model.PikaLiteDebugInfo
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.motor.DistanceAccumulator
import app.motor.MotorStates
import com.opencsv.CSVWriter

class Pika2RunInfoLogManager {
    /**
     * Each file is named after the millisecond time its recording started, as "<startMillis>.csv".
     */
    private val logDirPath = ElnetroApp.sAppContext.cacheDir.absolutePath + "/pika2Log/"
    private val logDir = File(logDirPath)
    private val mutex = Mutex()
    private val rotateMinutes = 10
    private var startTime: Long = 0L
    private var writer: CSVWriter? = null
    private var currentFile:File?=null
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Must run under the mutex; it opens a new file and writes the header row first, so every file
     * begins with the column names.
     */
    private suspend fun startRecord(){
        if(!logDir.exists()){
            logDir.mkdir()
        }
        startTime = System.currentTimeMillis()
        val file = File(logDirPath,"${startTime}.csv")
        currentFile = file
        file.createNewFile()
        writer = CSVWriter(OutputStreamWriter(file.outputStream()))
        writeRow(getCsvHeaders())
    }

    private fun deleteOldLogs(){
        val dir = File(logDirPath)
        if(dir.exists()){
            val list = dir.listFiles()
            if(list==null) return
            // Does nothing while the folder holds six or fewer entries. Otherwise it deletes every
            // empty file and at most one non-empty csv file, the one with the oldest lastModified.
            if(list.size<=6) return
            var earliestFile:File? = null
            list.forEach {
                if(it.length()==0L) it.delete()
                else if(it.name.contains("csv")){
                    if(earliestFile==null|| it.lastModified() < earliestFile?.lastModified()!!){
                        earliestFile = it
                    }
                }
            }
            earliestFile?.delete()
        }
    }

    private suspend fun finishRecord(){
        withContext(Dispatchers.IO){
            // Holding the mutex keeps the close from interleaving with a row being written by
            // recordLog.
            mutex.withLock {
                closeCurrentRecord()
            }
        }
    }

    // Closes the current file without taking the mutex; the caller must already hold it.
    private fun closeCurrentRecord(){
        writer?.flush()
        writer?.close()
        writer = null
        currentFile = null
        startTime = 0L
        deleteOldLogs()
    }

    /**
     * Returns at once for callers outside a coroutine, so the file may still be open when this
     * returns.
     */
    fun finishRecordWithJava(){
        scope.launch {
            finishRecord()
        }
    }

    /**
     * 获取最新的日志文件，要排除为空的文件
     */
    fun getLatestLogFile():File?{
        val dir = File(logDirPath)
        if (dir.exists()) {
            val files = dir.listFiles()
            if (files != null) {
                var earliestFile:File? = null
                files.forEach {
                    // The first non-empty file seeds the choice, and a later non-empty file
                    // replaces it only when modified later. The result is the newest non-empty
                    // entry of any name, or null when the folder is missing or has none.
                    if((earliestFile ==null && it.length()!=0L)
                        || (earliestFile!=null && it.lastModified() > earliestFile!!.lastModified() && it.length()!=0L))
                        earliestFile = it
                }
                return earliestFile
            }
        }
        return null
    }
    fun recordLog(log: PikaLiteDebugInfo){
        scope.launch(Dispatchers.IO) {
            mutex.withLock {
                // A zero start means the first sample, or the first after a rotation or a write
                // failure.
                if (startTime == 0L) {
                    startRecord()
                }
                writeInfo(log)
                // The limit is 10 * 60000 = 600000 ms. It is checked after the write, so a sample
                // at start + 600001 ms is the last row of that file, and the next sample opens a
                // new one.
                if(System.currentTimeMillis() - startTime>rotateMinutes*60000){
                    closeCurrentRecord()
                }
            }
        }
    }

    private fun getCsvHeaders():Array<String>{
        return arrayOf(
            "Timestamp",
            "骑行模式",
            "电机运行状态",
            "蓝牙版错误码",
            "驱动板错误码",
            "电机转速",
            "坡度",
            "电压",
            "电流",
            "板上温度",
            "电机温度",
            "左右倾角",
            "Value1",
            "Value2",
            "Value3",
            "功率",
            "时速",
            "累计距离"
        )
    }

    private fun buildCsvRow(log:PikaLiteDebugInfo):Array<String>{
        // Eighteen cells, in the same order as getCsvHeaders.
        val arr = Array<String>(18){
            ""
        }
        // The derived power, speed and distance columns are computed per row from the sample's raw
        // fields.
        val power = MotorStates.scaleProduct(log.voltage, log.current)
        val speed = MotorStates.pulsesToDistance(log.motorSpeed)
        val distance = DistanceAccumulator.accumulateDistance(log.date, speed)
        arr[0] = log.formattedTime
        arr[1] = log.rideMode.toString()
        arr[2] = MotorStates.stateName(log.motorStatus)
        arr[3] = log.bleBoardErrorCode.toString()
        arr[4] = log.driverBoardErrorCode.toString()
        arr[5] = log.motorSpeed.toString()
        arr[6] = log.stope.toString()
        arr[7] = log.voltage.toString()
        arr[8] = log.current.toString()
        arr[9] = log.boardTemperature.toString()
        arr[10] = log.motorTemperature.toString()
        arr[11] = log.sidewardsInclination.toString()
        arr[12] = log.value1.toString()
        arr[13] = log.value2.toString()
        arr[14] = log.value3.toString()
        arr[15] = power.toString()
        arr[16] = speed.toString()
        arr[17] = distance.toString()
        return arr
    }

    private suspend fun writeInfo(log:PikaLiteDebugInfo){
        writeRow(buildCsvRow(log))
    }

    private suspend fun writeRow(row:Array<String>){
        // When the writer is null, the row is dropped without an error.
        try {
            writer?.writeNext(row)
        }catch (e: IOException){
            e.printStackTrace()
            // The caller already holds the mutex. Resetting startTime makes the next recordLog
            // open a fresh file.
            closeCurrentRecord()
        }
    }

    fun release(){
        scope.launch {
            finishRecord()
            // The instance is cleared only after the file is closed inside the launched coroutine.
            // Until then, getInstance still returns this object.
            instance = null
        }
    }

    companion object{
        @Volatile
        private var instance:Pika2RunInfoLogManager ?= null
        fun getInstance():Pika2RunInfoLogManager{
            if(instance == null){
                instance = Pika2RunInfoLogManager()
            }

            return instance!!
        }
    }
}
