/*
 * Gives shared access to native encode and decode routines through one lazily created instance.
 * Its constructor loads the native library, so the native methods are callable only after
 * getInstance has built it.
 */
package com.melvivan.module.device.pikalite.manager

class Pika2CCodeLibManager {
    companion object {
        private var instance: Pika2CCodeLibManager? = null

        fun getInstance(): Pika2CCodeLibManager {
            if (instance == null) {
                instance = Pika2CCodeLibManager()
            }
            return instance!!
        }
    }

    init {
        System.loadLibrary("livallsportsinternational")
    }

    /**
     * 版本转换数据下发
     */
    external fun encodeVersionConvertCommand(bytes: ByteArray, value:Int): ByteArray

    /**
     * 版本转换数据解析
     */
    external fun decodeVersionConvertCommand(bytes: ByteArray): ByteArray

    private external fun getVersionTypeFunctionsNative(value: Int): ByteArray

    fun getVersionTypeFunctions(value: Int):ByteArray {
        val byteArray: ByteArray = getVersionTypeFunctionsNative(value)
        // Rewrites the native array in place. Each byte is read as a character code and parsed as
        // a decimal digit, so byte 0x35 ('5') becomes 5. Any byte that is not a digit character
        // makes toInt throw NumberFormatException.
        for (index in byteArray.indices) {
            val charValue = byteArray[index].toInt().toChar() // 转（Unicode encoding）
            byteArray[index] = charValue.toString().toInt().toByte()
        }
        return byteArray;
    }
}
