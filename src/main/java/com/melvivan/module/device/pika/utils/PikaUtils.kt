/*
 * Holds helpers for a scooter app that look up per-country speed-limit entries, read the connected
 * device's name, versions and serial number from the manager singletons, and compare version
 * strings. The country lookups all go through getSpeedListJson, which first tries readJsonFromDisk
 * and falls back to a bundled asset when that yields nothing. Because getIndexByCountryName and
 * getCountryItemByIndex read the same list, an index from one is valid in the other. The combined
 * hardware and software versions add the A-board and B-board version numbers part by part.
 * isAllowMaxSpeedByCountryIndex_java wraps the suspend check in an RxJava Single for callers that
 * cannot suspend.
 */
package com.melvivan.module.device.pika.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.api.retrofit.model.CountryLimit
import com.melvivan.api.retrofit.model.PikaSpeedLimit
import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import app.scooter.ScooterBleClient
import io.reactivex.Single
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.ObjectInputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PikaUtils {


    companion object {

        /**
         * Name of the file in the app's private files directory that holds the serialized
         * PikaSpeedLimit read by readJsonFromDisk.
         */
        private val speedLimitFileName = "speedLimit.json"


        fun getSpeedLimitFileName(): String {
            return speedLimitFileName
        }

        /**
         * Removes every v or V, splits on dots and drops pieces that are not integers, e.g.
         * "V1.2.x" gives [1, 2] and "1..3" gives [1, 3], since the empty piece fails toInt.
         */
        private fun parseVersionNumbers(version: String): List<Int> {
            return version.replace("[vV]".toRegex(), "").split(".")
                .mapNotNull {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        null
                    }
                }
        }

        /**
         * Level 3 becomes 4 and level 5 becomes 3. Every other level passes through unchanged, so
         * 4 also stays 4.
         */
        fun mapSpeedLevel(speedLevel: Int): Int {
            return when (speedLevel) {
                3 -> 4
                5 -> 3
                else -> speedLevel
            }
        }


        suspend fun getCountryItemByIndex(context: Context, index: Int): CountryLimit? {
            // A negative index returns null early. An index past the end throws inside the try
            // below and also yields null.
            if (index < 0) return null
            val countryLimits: MutableList<CountryLimit> = getSpeedListJson(context)
            return try {
                countryLimits[index]
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }


        fun getConnectedDeviceName(deviceType :DeviceTypeEnum) : String?{
            // PIKA_BOOST reads PikaManager's data. Every other device type reads PikaLiteManager's
            // data.
            val pikaData = if( deviceType == DeviceTypeEnum.PIKA_BOOST){
                 PikaManager.getInstance().scooterData
            }else {
                 PikaLiteManager.getInstance().getPikaData()
            }
             if (pikaData != null) {
                 var deviceName = pikaData.deviceName
                 // An empty or null stored name falls back to the BLE client's name, which may
                 // itself be null, so the result is nullable.
                 if (TextUtils.isEmpty(deviceName)) {
                     deviceName = ScooterBleClient.getInstance(ElnetroApp.instance).deviceName;
                 }
                 // Strips the "SP:" prefix, e.g. "SP:AB12" becomes "AB12".
                 if (deviceName?.startsWith("SP:") == true) {
                     deviceName = deviceName.substring(3);
                 }
                return deviceName
             }else {
                 return ""
             }
        }

        suspend fun getIndexByCountryName(context: Context, countryName: String): Int {
            val countryLimits: MutableList<CountryLimit> = getSpeedListJson(context)
            for (i in 0 until countryLimits.size) {
                val item: CountryLimit = countryLimits[i]
                // Matches either the cn or the en field and returns the first hit, or -1 when none
                // match.
                if (countryName == item.cn || countryName == item.en) return i
            }
            return -1
        }


        fun getABoardVersion() : String{
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            return if( pikaData?.aBoardSoftwareVersion != null){
                // Removes only uppercase V, e.g. "V1.2.3" becomes "1.2.3". A missing version gives
                // "0.0.0".
                pikaData.aBoardSoftwareVersion.replace("V","")
            }else{
                 "0.0.0"
            }
        }

        fun getBBoardVersion() : String{
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            return if( pikaData?.bBoardSoftwareVersion != null){
                     pikaData.bBoardSoftwareVersion.replace("V","")
                    }else{
                     "0.0.0"
            }
        }


        fun getHardwareVersion() : String{
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            return if( pikaData?.aBoardHardwareVersion != null && pikaData.bBoardHardwareVersion != null){
                val aHard = pikaData.aBoardHardwareVersion.replace("V","").split(".")
                val bHard = pikaData.bBoardHardwareVersion.replace("V","").split(".")
                var sum = "V"
                // Loops over A's part count, so B must have at least as many parts, and every part
                // must parse as an integer or toInt throws. Example: "V1.2.0" plus "V0.1.3" gives
                // "V1.3.3".
                repeat(aHard.size) {
                    sum += "${(aHard[it].toInt() + bHard[it].toInt())}."
                }

                // Drops the trailing dot left by the loop.
                sum.substring(0,sum.length -1)
            }else{
                "V0.0.0"
            }
        }


        fun getSoftwareVersion() : String{
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            return if(pikaData?.aBoardSoftwareVersion != null && pikaData?.bBoardSoftwareVersion != null){
                // These getters have already stripped the V, so the parts parse directly. The same
                // part-count rule as the hardware sum applies.
                val aSoft = getABoardVersion().split(".")
                val bSoft = getBBoardVersion().split(".")
                var sum = "V"
                repeat(aSoft.size) {
                    sum += ("${(aSoft[it].toInt() + bSoft[it].toInt())}.")
                }
                sum.substring(0,sum.length -1)
            }else{
                "V0.0.0"
            }
        }

        fun getDeviceSerialNumber() : String {
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            return if(pikaData?.sn != null){
                pikaData.sn
            }else {
                ""
            }
        }


        suspend fun getSpeedListJson(context: Context): ArrayList<CountryLimit> {

            val pikaSpeedLimit = readJsonFromDisk()

            // The disk cache is used only when it was read and holds at least one entry. Otherwise
            // the bundled asset is parsed.
            return if (pikaSpeedLimit == null || pikaSpeedLimit.limit_list.size == 0) {
                val arrayList: ArrayList<CountryLimit> = ArrayList<CountryLimit>()
                val input =
                    context.applicationContext.assets.open("PikaBoostCountryInfo.json")
                val json: String = BufferedReader(
                    InputStreamReader(input, Charsets.UTF_8)
                ).use(BufferedReader::readText)

                val jsonArray =  JSONArray(json)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    val cn = jsonObject.getString("cn")
                    val en = jsonObject.getString("en")
                    val code = jsonObject.getString("code")
                    val speed = jsonObject.getInt("speed").toString()
                    val cruise = jsonObject.getString("cruise")
                    arrayList.add(CountryLimit(cn, en, code, speed, cruise))
                }
                val listType = object : TypeToken<ArrayList<CountryLimit>>() {}.type
                // The returned list comes from Gson parsing the whole asset text into CountryLimit
                // objects.
                Gson().fromJson<ArrayList<CountryLimit>>(json, listType)

            } else {
                return pikaSpeedLimit.limit_list
            }
        }

        suspend fun isAllowMaxSpeedByCountryIndex(context: Context, index: Int): Boolean {
            val country = getCountryItemByIndex(context, index)
            // A missing entry counts as not allowed. Otherwise only a cruise value of exactly "1"
            // allows it.
            return if (country == null) {
                false
            } else country.cruise == "1"
        }

        fun isAllowMaxSpeedByCountryIndex_java(context: Context, index: Int): Single<Boolean> {
            return rxSingle {
                // rxSingle runs the suspend check, and withContext moves the asset and file reads
                // onto the IO dispatcher.
                withContext(Dispatchers.IO) {
                    isAllowMaxSpeedByCountryIndex(context, index)
                }
            }
        }

        /**
         * 比较版本号
         * @param version1 版本1
         * @param version2 版本2
         * @return true 当 version1 > version2，否则 false
         */
        fun isVersionNewer(version1: String, version2: String): Boolean {
            // 提取数字部分（去掉 v 和 V）
            val v1Parts = parseVersionNumbers(version1)
            val v2Parts = parseVersionNumbers(version2)

            // 如果任何一个版本号格式无效，返回 false
            if (v1Parts.isEmpty() || v2Parts.isEmpty()) {
                // A version with no integer parts at all is never newer and is never beaten.
                return false
            }

            // 比较每一位版本号
            val maxLength = max(v1Parts.size,v2Parts.size)
            // Parts are compared numerically, so "1.10" is newer than "1.9". With zero padding,
            // "1.2" and "1.2.0" are equal and give false.
            for (i in 0 until maxLength) {
                val v1 = if (i < v1Parts.size) v1Parts[i] else 0  // 缺失部分补0
                val v2 = if (i < v2Parts.size) v2Parts[i] else 0

                if (v1 > v2) {
                    return true
                } else if (v1 < v2) {
                    return false
                }
            }

            // 所有部分相等，返回 false
            return false
        }

        /**
         * Reads the serialized speed limit data from the app's files directory
         *
         * @return the saved speed data, or null if it could not be read
         */
        suspend fun readJsonFromDisk(): PikaSpeedLimit? {
            return withContext(Dispatchers.IO) {
                return@withContext try {
                    // openFileInput looks in the app's private files directory.
                    val openFileInput =
                        ElnetroApp.instance.openFileInput(getSpeedLimitFileName())
                    // Both streams are closed by use, even when readObject or the cast fails.
                    openFileInput.use {
                        ObjectInputStream(openFileInput).use { objectInputStream ->
                            objectInputStream.readObject() as PikaSpeedLimit
                        }
                    }
                } catch (e: Exception) {
                    // A missing file, corrupt data or a PikaSpeedLimit class mismatch all end here
                    // as null, which getSpeedListJson treats as no cache.
                    e.printStackTrace()
                    null
                }
            }
        }
    }
}
