package codec

/**
 * Byte order of multi-byte numbers in the scooter's hex frames: the scooter sends and expects
 * them little-endian, so a big-endian hex string is turned round byte by byte (and back).
 */
object HexCodec {

    /** Big-endian hex (as toPaddedHex writes it) to the frame's little-endian order. */
    @JvmStatic
    fun encode(hex: String): String = reverseBytes(hex)

    /** The frame's little-endian hex back to big-endian, ready for toInt(16). */
    @JvmStatic
    fun decode(hex: String): String = reverseBytes(hex)

    private fun reverseBytes(hex: String): String {
        require(hex.length % 2 == 0) { "Invalid hexadecimal string length." }
        val reversed = StringBuilder(hex.length)
        for (i in hex.length - 2 downTo 0 step 2) {
            reversed.append(hex[i]).append(hex[i + 1])
        }
        return reversed.toString()
    }
}
