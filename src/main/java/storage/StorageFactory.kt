/*
 * Builds a key-value storage for a namespace: either a context-backed store, or a file-backed
 * store in the app cache directory whose data file name gets an extension-key suffix.
 */
package storage

import android.content.Context
import java.io.File
import storage.impl.ContextStorage
import storage.impl.DefaultSerializer
import storage.impl.FileKeyValueStorage

object StorageFactory {

    fun create(
        namespace: String,
        context: Context,
        type: StorageType,
        extensionKey: String?
    ): KeyValueStorage {
        return when (type) {
            is StorageType.Memory -> ContextStorage(namespace, context)
            is StorageType.Serialized -> {
                // With namespace "prefs" and extensionKey "v2", the keys file is prefs and the
                // storage file is prefs.v2.
                val secureKey = if (extensionKey == null) "" else ".$extensionKey"

                val preferenceKeysFile =
                    getFile(namespace, context)
                val preferenceKeysStorage =
                    getFile(namespace + secureKey, context)

                FileKeyValueStorage(
                    namespace + secureKey,
                    preferenceKeysFile,
                    preferenceKeysStorage,
                    type.serializer,
                    DefaultSerializer()
                )
            }
        }
    }

    /**
     * Files sit directly in the cache directory, which the system may clear when space runs low.
     */
    fun getFile(namespace: String, context: Context): File =
        File(context.cacheDir.path + "/" + namespace)
}
