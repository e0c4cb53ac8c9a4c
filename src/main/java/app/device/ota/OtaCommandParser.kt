/*
 * Filters each incoming command string and routes it to exactly one abstract hook, or to none. A
 * string is dropped unless it contains "55AA0A" or "55AA0B". It then goes to onInfoReport or
 * onQueryResult by substring, or else by exact match to a numbered action, power or unknown hook.
 * Subclasses implement only the hooks, and onCommand is final, so every command passes this
 * filter.
 */
package app.device.ota

import android.util.Log
import command.CommandListener

/**
 *tips:OTA升级指令解析基类
 */
abstract class OtaCommandParser : CommandListener {
    final override fun onCommand(command: String) {
        parseCommand(command)
    }

    private fun parseCommand(parserAction: String) {
        // These are substring tests, not prefix tests, so the marker may sit anywhere in the
        // string.
        if (!parserAction.contains("55AA0A") && !parserAction.contains("55AA0B")) return
        // A2A00C is tested before A2A00D01, so a string containing both reaches only onInfoReport.
        if (parserAction.contains("A2A00C")) {//信息
            onInfoReport(parserAction)
        } else if (parserAction.contains("A2A00D01")) {//返回检验结果
            onQueryResult(parserAction)
        } else {
            // Matching is exact, so any extra or missing character falls to onUnknownCommand.
            // Codes ending 02 to 09 pass 1 and codes ending 22 to 29 pass 2 to the same hook:
            // "...0105" calls onAction05(1), "...0125" calls onAction05(2).
            when (parserAction) {
                "55AA0AA2A0000102" -> {
                    onAction02(1)
                }
                "55AA0AA2A0000105" -> {
                    onAction05(1)
                }
                "55AA0AA2A0000106" -> {
                    onAction06(1)
                }
                "55AA0AA2A0000107" -> {
                    onAction07(1)
                }
                "55AA0AA2A0000108" -> {
                    onAction08(1)
                }
                "55AA0AA2A0000109" -> {
                    onAction09(1)
                }
                "55AA0AA2A000010A" -> {//主机开机
                    // The code ending 0A reports true and the one ending 2A reports false.
                    onPowerChanged(true)
                }
                "55AA0AA2A000010B", "55AA0AA2A000011D" -> {
                    onAction0B(1)
                }
                "55AA0AA2A0000122" -> {
                    onAction02(2)
                }
                "55AA0AA2A0000125" -> {
                    onAction05(2)
                }
                "55AA0AA2A0000126" -> {
                    onAction06(2)
                }
                "55AA0AA2A0000127" -> {
                    onAction07(2)
                }
                "55AA0AA2A0000128" -> {
                    onAction08(2)
                }
                "55AA0AA2A0000129" -> {
                    onAction09(2)
                }
                "55AA0AA2A000012A" -> {
                    onPowerChanged(false)
                }
                "55AA0AA2A000012B", "55AA0AA2A000012D" -> {
                    onAction0B(2)
                }
                else -> {
                    onUnknownCommand()
                }
            }
            // Every frame reaching this branch is logged; only frames that match no case
            // are reported as unknown.
            Log.d("闪控", "parserAction:$parserAction")
        }
    }

    abstract fun onPowerChanged(boolean: Boolean)
    abstract fun onUnknownCommand()
    abstract fun onInfoReport(parserAction: String)
    abstract fun onQueryResult(parserAction: String)
    /**
     * The parser passes only 1 or 2 to each numbered action hook.
     */
    abstract fun onAction05(byte: Int)
    abstract fun onAction09(byte: Int)
    abstract fun onAction07(byte: Int)
    abstract fun onAction02(byte: Int)
    abstract fun onAction0B(byte: Int)
    abstract fun onAction06(byte: Int)
    abstract fun onAction08(byte: Int)

}
