/*
 * Keeps one shared recorder in front of two log managers: an OTA log manager taken when OTA
 * logging starts, and a ride-info log manager taken when the recorder is built. The OTA flow is to
 * start the log, write lines, set version, mac and an optional file name, then upload before
 * stopping. Uploading after stop does nothing, because stopping drops the OTA manager. Any call
 * made while the matching manager is null is ignored through the safe calls. release closes both
 * managers and clears the shared instance, so the next getInstance builds a new recorder.
 */
package com.melvivan.module.device.pikalite.manager

import com.melvivan.module.device.pikalite.model.PikaLiteDebugInfo
import java.io.File

class PikaLogRecorder {

    companion object {
        @Volatile
        private var INSTANCE: PikaLogRecorder?=null
        /**
         * Builds a recorder on the first call, and again after release has set INSTANCE back to
         * null.
         */
        fun getInstance(): PikaLogRecorder {
            if(INSTANCE==null)INSTANCE= PikaLogRecorder()
            return INSTANCE!!
        }
    }

    private val otaEnabled= true
    private var otaLogManager: PikaOtaLogManager?=null
    /**
     * Taken once, when the recorder is built. After releaseRunInfoLog it stays null, so ride calls
     * on this object do nothing until a new recorder is obtained.
     */
    private var runInfoLogManager: Pika2RunInfoLogManager? = Pika2RunInfoLogManager.getInstance()
    private var version: String = ""
    private var mac: String = ""
    private var fileName: String? = ""

    // 关闭OTA日志流
    private fun releaseOtaLog() {
        otaLogManager?.release()
        otaLogManager = null
    }

    // 关闭骑行日志流
    private fun releaseRunInfoLog() {
        runInfoLogManager?.release()
        runInfoLogManager = null
    }

    // 停止记录骑行日志
    fun stopRunInfo() {
        runInfoLogManager?.finishRecordWithJava()
    }

    // 获取骑行日志文件
    fun getRunInfoFile():File? {
        return runInfoLogManager?.getLatestLogFile()
    }

    // <editor-fold desc="OTA日志">

    /**
     * 开始写OTA日志
     */
    fun startOtaLog() {
        // Closes any open OTA manager first, so calling start twice never leaves the earlier one
        // unreleased.
        releaseOtaLog()
        if (otaEnabled) {
            otaLogManager = PikaOtaLogManager.getInstance()
        }
    }

    /**
     * 写OTA日志
     */
    fun writeOtaLog(log:String) {
        otaLogManager?.recordLog(log)
    }

    // </editor-fold>

    // <editor-fold desc="骑行日志">

    /**
     * 写骑行调试数据
     */
    fun writeDebugInfo(log:PikaLiteDebugInfo){
        runInfoLogManager?.recordLog(log)
    }

    // </editor-fold>

    /**
     * 释放所有日志
     */
    fun release(){
        releaseRunInfoLog()
        releaseOtaLog()
        // Clearing INSTANCE means a caller still holding this object keeps a recorder whose
        // managers are both null, so its writes go nowhere.
        INSTANCE=null
    }

    /** The OTA screen's names: start, write and stop the OTA log, and upload it with the result. */
    fun startRecord() = startOtaLog()

    fun record(log: String) = writeOtaLog(log)

    /**
     * Drops the OTA manager, so reportLog or submitOtaLog must run before this or they upload
     * nothing.
     */
    fun stopRecord() = releaseOtaLog()

    /**
     * Uploads with a null remark, while submitOtaLog passes the stored fileName as the remark.
     */
    fun reportLog(success: Boolean) {
        otaLogManager?.uploadLogs(version, mac, null, success)
    }

    fun setMac(mac:String){
        this.mac = mac
    }

    fun setVersion(version:String){
        this.version = version
    }

    fun setFileName(fileName: String?) {
        this.fileName = fileName
    }

    /**
     * 提交OTA日志
     * @param success OTA升级是否成功
     */
    fun submitOtaLog(success: Boolean) {
        otaLogManager?.uploadLogs(softwareVersion = version, mac = mac, remark = fileName, success = success)
    }
}
