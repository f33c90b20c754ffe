/*
 * Holds the Compose UI state for a screen that downloads live assets and then unpacks them.
 * startDownload starts the download on a background coroutine and at once switches the state to
 * the "downloading" screen. depressAssets unpacks on the same background scope, then posts
 * LiveTrigger.notifyReady on the main thread. Both methods share one CoroutineScope, which
 * onCleared cancels. Instances come from provideFactory, which delegates to AssistedFactory.
 */
package unnamed

import android.app.Application
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.event.LiveTrigger

class LiveDownloadViewModel(
    private val downloadUtils: DownloadUtils?,
    private val depressHelper: DepressHelper?,
    private val application: Application
) : BaseViewModel(application) {

    /**
     * Assigned once in init from getApplication() and used only to resolve string resources for
     * the UI state.
     */
    private val context: Application
    private val mutableUiState = mutableStateOf(UiState())
    val uiState: State<UiState> = mutableUiState
    /**
     * This scope is separate from viewModelScope, so onCleared must cancel it by hand or launched
     * work would outlive the view model.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        context = getApplication()
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    fun startDownload(mDownloadUrl: String, mSaveUrl: String) {
        scope.launch {
            downloadUtils?.download(mDownloadUrl, mSaveUrl)
        }
        // Runs right after launch without waiting for the download, so the screen shows
        // "downloading" with 0 percent before any bytes arrive.
        updateUiState(
            uiState.value.copy(
                isDownloading = true,
                downloadPercentage = 0,
                title = context.getString(R.string.downloading_assets),
                description = context.getString(R.string.download_is_inprogress),
                coverImage = R.drawable.download_live_loading,
                submitButtonText = context.getString(R.string.oke)
            )
        )
    }

    fun depressAssets(mDepressUrl: String) {
        scope.launch {
            depressHelper?.depress(mDepressUrl)
            // Reached only after depress returns, or skipped when it throws; when depressHelper is
            // null, the unpack step is skipped and readiness is still signalled.
            withContext(Dispatchers.Main) {
                LiveTrigger.notifyReady()
            }
        }
    }

    /**
     * Replaces the whole state, so callers change single fields by passing
     * uiState.value.copy(...).
     */
    fun updateUiState(value: UiState) {
        mutableUiState.value = value
    }

    companion object {
        /** Builds a factory that creates the view model through [assistedFactory]. */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            downloadUtils: DownloadUtils,
            depressHelper: DepressHelper?,
            application: Application,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * modelClass is never checked, so this factory always builds LiveDownloadViewModel and
                 * fits only requests for that class.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>) =
                    assistedFactory.create(downloadUtils, depressHelper, application) as T
            }
        }
    }

    interface AssistedFactory {
        fun create(
            downloadUtils: DownloadUtils?,
            depressHelper: DepressHelper?,
            application: Application,
        ): LiveDownloadViewModel
    }

    /**
     * The defaults describe the onboarding screen, and each new UiState reads title and
     * description through the service locator.
     */
    data class UiState(
        var downloadPercentage: Int = 0,
        val isDownloading: Boolean = false,
        val downloadSuccess: Boolean = false,
        val loadReady: Boolean = false,
        val errorMsg: String? = null,
        val submitButtonText: String? = null,
        val title: String? = BaseApplication.getServiceLocatorLazy().getString(R.string.download_live_config),
        val description: String? = BaseApplication.getServiceLocatorLazy().getString(R.string.live_so_storage_warning),
        val size: String? = null,
        val coverImage: Int? = R.drawable.download_live_onboarding,
    )

}
