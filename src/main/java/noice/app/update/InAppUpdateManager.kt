/*
 * Wraps the Play Core AppUpdateManager for one activity. The Builder gathers settings, and the
 * private constructor copies them into fields and registers the install-state listener at once.
 * checkForUpdate and onResume each fetch AppUpdateInfo asynchronously, cache it in updateInfo and
 * pass it to report, which sends a status to whichever of the two callback interfaces was set.
 * startUpdate needs that cached info, so it does nothing until a fetch has succeeded. Errors from
 * every step go through fail to the same callbacks, and onDestroy removes the listener that init
 * added.
 */
package noice.app.update

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import unnamed.AppUpdateStatus
import unnamed.InAppUpdateStatus

/**
 * Play in-app updates for one activity. [checkForUpdate] asks the store for a newer version and
 * reports it to the [Listener] (or [InAppUpdateHandler]); a forced update starts the immediate
 * (full-screen) flow at once, otherwise the flexible flow downloads in the background and reports
 * when it is ready to install ([completeInstall]). Register it as a lifecycle observer of the
 * activity so that it resumes a pending update and stops listening when the activity ends.
 */
class InAppUpdateManager private constructor(builder: Builder) : DefaultLifecycleObserver {

    interface Listener {
        fun onUpdateStatus(status: AppUpdateStatus?)
        fun onUpdateFailed(errorCode: Int, throwable: Throwable)
    }

    interface InAppUpdateHandler {
        fun onInAppUpdateStatus(status: InAppUpdateStatus?)
        fun onInAppUpdateError(code: Int, error: Throwable?)
    }

    class Builder(internal val activity: Activity) {
        internal var listener: Listener? = null
        internal var handler: InAppUpdateHandler? = null
        internal var forceUpdate = false
        internal var resumeUpdates = false
        internal var requestCode = 0

        fun listener(listener: Listener) = apply { this.listener = listener }
        fun setHandler(handler: InAppUpdateHandler) = apply { this.handler = handler }
        fun forceUpdate(forceUpdate: Boolean) = apply { this.forceUpdate = forceUpdate }
        fun setResumeUpdates(resumeUpdates: Boolean) = apply { this.resumeUpdates = resumeUpdates }
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        /**
         * Same as requestCode: both set the one field. It is later passed to
         * startUpdateFlowForResult so the activity can match the flow's result.
         */
        fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        fun build() = InAppUpdateManager(this)
    }

    private val activity = builder.activity
    private val listener = builder.listener
    private val handler = builder.handler
    private val forceUpdate = builder.forceUpdate
    private val resumeUpdates = builder.resumeUpdates
    private val requestCode = builder.requestCode
    /**
     * Every call in this class goes through this one instance, so the listener registered in init
     * and the one removed in onDestroy are the same object.
     */
    private val appUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Last AppUpdateInfo from a successful fetch. It is null until then, and both startUpdate and
     * the DOWNLOADED report read it.
     */
    private var updateInfo: AppUpdateInfo? = null

    /** Texts for the "update downloaded, restart" prompt the activity shows. */
    private var downloadedText: String? = null
    private var restartText: String? = null

    /**
     * Only DOWNLOADED and FAILED are acted on; other states such as downloading or pending pass
     * through the when with no effect.
     */
    private val installListener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> report(updateInfo, downloaded = true)
            // The code handed to fail here is the install status value itself, not 0 as in the
            // other failure paths.
            InstallStatus.FAILED -> fail(state.installStatus(), IllegalStateException("Update download failed"))
        }
    }

    init {
        appUpdateManager.registerListener(installListener)
    }

    fun setDownloadedMessage(message: String) {
        downloadedText = message
    }

    fun setSnackBarMessage(message: String) = setDownloadedMessage(message)

    fun setRestartLabel(label: String) {
        restartText = label
    }

    fun setSnackBarAction(label: String) = setRestartLabel(label)

    /**
     * The result arrives later on the Task listeners. Status is reported on every successful
     * fetch, even when no update is available.
     */
    fun checkForUpdate() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                updateInfo = info
                report(info, downloaded = info.installStatus() == InstallStatus.DOWNLOADED)
                // Only a forced update with UPDATE_AVAILABLE starts a flow here; otherwise the
                // caller decides when to call startUpdate.
                if (forceUpdate && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startUpdate()
                }
            }
            .addOnFailureListener { e -> fail(0, e) }
    }

    fun checkForAppUpdate() = checkForUpdate()

    /** Starts the immediate flow for a forced update, the flexible one otherwise. */
    fun startUpdate() {
        val info = updateInfo ?: return
        // The flow type follows forceUpdate alone, not which types the info allows.
        val type = if (forceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        try {
            // Exceptions thrown synchronously by this call are caught and reported with code 0
            // instead of reaching the caller.
            appUpdateManager.startUpdateFlowForResult(info, type, activity, requestCode)
        } catch (e: Exception) {
            fail(0, e)
        }
    }

    /** Installs a downloaded update; the app restarts. */
    fun completeInstall() {
        // Only failure is reported; on success the app restarts, so no success listener is
        // attached.
        appUpdateManager.completeUpdate().addOnFailureListener { e -> fail(0, e) }
    }

    fun completeUpdate() = completeInstall()

    fun restart() = completeInstall()

    override fun onResume(owner: LifecycleOwner) {
        // Resume does nothing unless resumeUpdates or forceUpdate was set in the Builder.
        if (!resumeUpdates && !forceUpdate) return
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            updateInfo = info
            // A download that finished while the activity was away is reported again so the prompt
            // can be shown. An immediate update that was started but not finished is restarted
            // through startUpdate, which now sees this fresh info.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                report(info, downloaded = true)
            } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdate()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        appUpdateManager.unregisterListener(installListener)
    }

    private fun report(info: AppUpdateInfo?, downloaded: Boolean) {
        // False when info is null, since the null-safe call then compares null with
        // UPDATE_AVAILABLE.
        val available = info?.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
        listener?.onUpdateStatus(
            AppUpdateStatus(
                isDownloaded = downloaded,
                isUpdateAvailable = available,
                updateInfo = info?.let { AppUpdateStatus.UpdateInfo(it.availableVersionCode()) }
            )
        )
        // Both callbacks get the same downloaded and available flags; only the Listener also gets
        // the available version code.
        handler?.onInAppUpdateStatus(InAppUpdateStatus(downloaded, available))
    }

    private fun fail(code: Int, error: Throwable) {
        listener?.onUpdateFailed(code, error)
        handler?.onInAppUpdateError(code, error)
    }
}
