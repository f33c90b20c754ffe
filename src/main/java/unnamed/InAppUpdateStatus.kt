package unnamed

/**
 * Result of an in-app update check as InAppUpdateManager.InAppUpdateHandler receives it.
 */
class InAppUpdateStatus(private val downloaded: Boolean, private val updateAvailable: Boolean) {
    fun isDownloaded(): Boolean = downloaded

    fun isUpdateAvailable(): Boolean = updateAvailable
}
