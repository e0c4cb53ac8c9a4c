/*
 * Stores light and dark user colors through a storage object: saving packs both schemes into one
 * record, or clears storage when both are null.
 */
package app.usercolors

import colors.UserColors
import zendesk.android.internal.usercolors.UserColorsStorage

internal class UserColorsRepository(private val storage: UserColorsStorage) {

    /**
     * Returns whatever the storage reads, with its type taken from read().
     */
    suspend fun load() = storage.read()

    suspend fun save(
        light: UserColors?,
        dark: UserColors?,
    ) {
        // Without colors for either scheme, the stored ones are removed
        if (light == null && dark == null) clearStorage() else
            storage.write(
                UserColorsSchemePersistence(
                    light = light.toPersistence(),
                    dark = dark.toPersistence(),
                )
            )
    }

    private suspend fun clearStorage() {
        storage.clear()
    }
}
