package unnamed

/**
 * Result of an in-app update check (InAppUpdateManager.Listener): whether a newer version is
 * available, whether it has been downloaded, and the version the store offers.
 */
data class AppUpdateStatus(
    val isDownloaded: Boolean,
    val isUpdateAvailable: Boolean,
    val updateInfo: UpdateInfo?
) {
    data class UpdateInfo(val availableVersionCode: Int)
}
