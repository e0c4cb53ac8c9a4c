package app.conversation

import java.util.concurrent.TimeUnit

/**
 * Retry policy configuration for REST requests.
 */
data class RestRetryPolicy(

    /**
     * How much to wait before the next rest request retry.
     */
    val regular: Int = 60,

    /**
     * How much to wait before the next rest request retry under aggressive policy.
     */
    val aggressive: Int = 15,

    /**
     * The time unit for regular and aggressive intervals.
     */
    val timeUnit: TimeUnit = TimeUnit.SECONDS,

    /**
     * How much to increase the retry time upon each failure.
     */
    val backoffMultiplier: Int = 2,

    /**
     * The maximum number of retries.
     */
    val maxRetries: Int = 5,
)
