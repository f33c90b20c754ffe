/*
 * Holds the encryption config for storage. create builds it from EncryptionConfig's default
 * config, and toString shows that config.
 */
package unnamed

class StorageEncryptionSettings(val storageEncryptionConfig: EncryptionConfig) {

    companion object {

        fun create(): StorageEncryptionSettings {
            return StorageEncryptionSettings(EncryptionConfig.defaultConfig())
        }
    }

    override fun toString(): String {
        return "(storageEncryptionConfig=$storageEncryptionConfig)"
    }
}
