/*
 * Extension properties read nested, nullable settings flags and fall back to a fixed default when
 * any link is null.
 */
package settings.model

val SettingsPayload.isIntegrationEnabled: Boolean
    get() = config?.integration?.integrationEnabled ?: false

// Treated as paused when no configuration is available.
val SettingsPayload.isIntegrationPaused: Boolean
    get() = config?.integration?.integrationPaused ?: true

/**
 * Reads the attachment rules rather than config, and is false when they are absent.
 */
val SettingsPayload.isToggleEnabled: Boolean
    get() = attachmentsRules?.multiAttachments ?: false

val SettingsPayload.isAppFeatureEnabled: Boolean
    get() = config?.app?.settings?.multiConvoEnabled ?: false
