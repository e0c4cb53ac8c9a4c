package app.motor

/**
 * DistanceAccumulator.kt
 *
 * 里程数累计计算工具类
 *
 */
object DistanceAccumulator {
    private var lastTimestamp: Long = 0
    private var totalDistance: Double = 0.0


    /**
     * 基于时间戳计算累计里程数
     * @param currentTime 当前时间戳 (毫秒)
     * @param speedKmh 当前速度 (km/h)
     * @return 累计里程数 (m)
     */
    fun accumulateDistance(currentTime: Long, speedKmh: Int): Double {
        // The first call only records the time and returns the running total unchanged.
        if (lastTimestamp == 0L) {
            // 第一次记录时间戳
            lastTimestamp = currentTime
            return totalDistance
        }

        // 基于时间戳的差值计算
        val intervalSeconds = (currentTime - lastTimestamp) * 1.0 / 1000
        val speedMs = speedKmh / 3.6 // km/h转m/s
        val distanceMeters = speedMs * intervalSeconds
        lastTimestamp = currentTime

        totalDistance += distanceMeters
        return totalDistance
    }
}
