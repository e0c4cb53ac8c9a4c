/*
 * Static helpers that turn raw motor telemetry into readable values: a code-to-name lookup and two
 * integer scaling formulas.
 */
package app.motor

class MotorStates {
    companion object {

        /**
         * 将电机状态码转换为状态名称
         */
        fun stateName(state: Byte): String = when (state.toInt()) {
            // The byte is sign-extended by toInt, so 0x80 becomes -128; any code without an entry,
            // such as 0x0E, reaches the else branch.
            0x00 -> "IDLE"
            0x01 -> "INIT"
            0x02 -> "CHARGE"
            0x03 -> "ALIGN"
            0x04 -> "OPEN_RUN"
            0x05 -> "DIR_CHECK"
            0x06 -> "POS_SEEK"
            0x07 -> "RUN"
            0x08 -> "STOP"
            0x09 -> "BRAKE"
            0x0A -> "WAIT"
            0x0B -> "FAULT"
            0x0C -> "SEEK_POS"
            0x0D -> "HALL_RUN"
            0x0F -> "HALL_START"
            0x10 -> "HALL_LEARN"
            0x11 -> "BEMF_CHECK"
            0x12 -> "BEMF_BRAKE"
            else -> "未知:${state.toInt()}"
        }

        /**
         * 缩放乘法函数：a * b / 10000，使用 Int 防溢出，最后转 Int
         */
        fun scaleProduct(a: Short, b: Short): Int {
            // E.g. 5000 and 3000 give 15000000 / 10000 = 1500; division truncates toward zero.
            return (a.toInt() * b.toInt()) / 10000
        }

        /**
         * 脉冲 -> 距离 计算，结果取整
         * pulse: 整数脉冲数
         */
        fun pulsesToDistance(pulse: Short): Int {
            // pulse/6 is integer division before the double math: 600 gives 100 * 82.2 / 1000 =
            // 8.22, truncated to 8; fewer than 6 pulses give 0.
            val result = ((pulse/6) * 82.2 / 1000)
            return result.toInt()
        }
    }


}
