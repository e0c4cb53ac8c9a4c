package sdk.useragent

import app.di.AppConfig
import javax.inject.Inject

/**
 * Builds the `User-Agent` value that identifies the SDK version, the Android version and the variant.
 */
internal class UserAgentProvider @Inject constructor(
    private val config: AppConfig,
) {
    /**
     * The space ending the first part separates the SDK and Android tokens.
     */
    fun userAgent(): String = "Zendesk-SDK/${config.sdkVersion} " +
        "Android/${config.androidVersion} Variant/Zendesk"
}
