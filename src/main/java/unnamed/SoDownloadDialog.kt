/*
 * Shows a bottom sheet that downloads a zip of native libraries for the device's preferred ABI,
 * unpacks it, and reports progress through a Compose screen. The dialog is the listener for both
 * DownloadUtils, which it passes into an activity-scoped LiveDownloadViewModel, and DepressHelper,
 * which it builds in onCreate. The main button calls viewModel.startDownload with the companion
 * URL and directory. Download callbacks then rewrite uiState, a successful download calls
 * viewModel.depressAssets, and onLoadFinished sets the final ready or error state. Each callback
 * copies the current uiState, so any field it does not set keeps its earlier value.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import java.lang.ref.WeakReference
import javax.inject.Inject
import noice.app.BaseApplication
import noice.app.R

class SoDownloadDialog : BaseBottomSheetDialogFragment(), DepressHelper.Listener, DownloadUtils.Listener {
    private var context: Context? = null
    /**
     * Remembers the last total size from onDownloadProgress so onDownloadSuccess, which only
     * receives a path, can still show it.
     */
    private var downloadSize: String? = ""
    /**
     * Stays null until onCreate, and the viewModel factory reads it, so viewModel must not be
     * first accessed before onCreate.
     */
    private var downloader: DepressHelper? = null

    @Inject
    lateinit var viewModelFactory: LiveDownloadViewModel.AssistedFactory

    // Create an instance of DownloadUtils and pass the listener
    private val viewModel: LiveDownloadViewModel by activityViewModels {
        // The factory runs only when the activity has no LiveDownloadViewModel yet. Later dialog
        // instances reuse the existing one, along with the DownloadUtils and downloader captured
        // when it was first created.
        LiveDownloadViewModel.provideFactory(
            viewModelFactory,
            DownloadUtils(this), downloader, BaseApplication.application
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so onCreate can hand this context, weakly referenced, to DepressHelper.
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        downloader = DepressHelper(WeakReference(context), this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setBottomSheetOnShow()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // Ties disposal to the view lifecycle rather than the fragment, so a view recreated
            // after onDestroyView gets a fresh composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                AppTheme {
                    SoDownloadScreen(
                        viewModel = viewModel,
                        onMainCtaClick = {
                            if (this.context != null) {
                                // Branch order matters. While downloading, or once downloadSuccess
                                // and loadReady are both true, the button closes the dialog. Any
                                // other state, including after a failure, starts the download
                                // again.
                                when {
                                    viewModel.uiState.value.isDownloading -> dismissAllowingStateLoss()
                                    viewModel.uiState.value.downloadSuccess && viewModel.uiState.value.loadReady -> dismissAllowingStateLoss()
                                    else -> viewModel.startDownload(assetsUrl, soFilesDir)
                                }
                            }
                        },
                        onLaterCtaClick = {
                            dismissAllowingStateLoss()
                        }
                    )
                }
            }
        }
    }

    override fun onDownloadProgress(
        percent: Int,
        totalSize: String?
    ) {
        downloadSize = totalSize
        // The bar shows two points below the reported percent. For example, a report of 100 shows
        // 98, the same value onDownloadSuccess sets, so 100 appears only after onLoadFinished
        // succeeds.
        viewModel.updateUiState(
            viewModel.uiState.value.copy(
                downloadPercentage = percent - 2,
                isDownloading = true,
                submitButtonText = BaseApplication.appContext.getString(R.string.oke),
                title = BaseApplication.appContext.getString(R.string.downloading_assets),
                description = BaseApplication.appContext.getString(R.string.download_is_inprogress),
                coverImage = R.drawable.download_live_loading,
                size = totalSize,
            )
        )
        Log.d("SoFiles", "$percent % -  ${(percent.toFloat() / 100)} onDownloadProgress")
        Log.d("SoFiles", "$percent % -  $totalSize Size")
    }

    override fun onDownloadSuccess(destinationPath: String?) {
        // isDownloading stays true and the bar stays at 98 because the archive still has to be
        // unpacked.
        viewModel.updateUiState(
            viewModel.uiState.value.copy(
                downloadPercentage = 98,
                isDownloading = true,
                submitButtonText = BaseApplication.appContext.getString(R.string.oke),
                title = BaseApplication.appContext.getString(R.string.downloading_assets),
                description = BaseApplication.appContext.getString(R.string.download_is_inprogress),
                coverImage = R.drawable.download_live_loading,
                size = downloadSize,
            )
        )
        Log.d("SoFiles", "$destinationPath onDownloadSuccess")
        // Unpacks into soFilesDir, the same directory passed to startDownload.
        viewModel.depressAssets(soFilesDir)
    }

    override fun onDownloadFailed(msg: String?) {
        // Resets every flag so the main button offers the download again. The title is not set, so
        // it keeps its previous value.
        viewModel.updateUiState(
            viewModel.uiState.value.copy(
                downloadPercentage = 0,
                isDownloading = false,
                downloadSuccess = false,
                loadReady = false,
                errorMsg = msg,
                submitButtonText = BaseApplication.appContext.getString(R.string.download_sekarang),
                description = BaseApplication.appContext.getString(R.string.live_so_storage_warning),
                coverImage = R.drawable.download_live_onboarding,
            )
        )
        Log.d("SoFiles", "$msg onDownloadFailed")
    }

    /**
     * Only logs, leaving uiState as it was.
     */
    override fun onDecompressFailed(msg: String?) {
        Log.d("SoFiles", "$msg onDecompressFailed")
    }

    override fun onLoadFinished(isSuccess: Boolean?) {
        // A null result is treated like false.
        if (isSuccess == true) {
            viewModel.updateUiState(
                viewModel.uiState.value.copy(
                    downloadPercentage = 100,
                    isDownloading = false,
                    downloadSuccess = true,
                    loadReady = true,
                    submitButtonText = BaseApplication.appContext.getString(R.string.enjoye_live_room),
                    title = BaseApplication.appContext.getString(R.string.download_complete),
                    description = BaseApplication.appContext.getString(R.string.download_complete_description),
                    coverImage = R.drawable.download_live_done,
                )
            )
        } else {
            // Unlike the success branch, this keeps the previous title, description and cover
            // image.
            viewModel.updateUiState(
                viewModel.uiState.value.copy(
                    downloadPercentage = 0,
                    isDownloading = false,
                    downloadSuccess = false,
                    loadReady = false,
                    errorMsg = BaseApplication.appContext.getString(R.string.so_file_loading_error),
                    submitButtonText = BaseApplication.appContext.getString(R.string.download_sekarang),
                )
            )
        }
        Log.d("SoFiles", isSuccess.toString())
    }

    /**
     * These values are computed once, on first use of the companion, and need
     * BaseApplication.appContext to be available by then.
     */
    companion object {
        /**
         * Entry 0 is the device's most preferred ABI. It picks both the zip name and the
         * extraction subdirectory.
         */
        private val supportedAbis = Build.SUPPORTED_ABIS
        private val assetsUrl = "${BaseApplication.appContext.getString(R.string.live_assets_base_url)}prod/agora/4.1.1/${supportedAbis[0]}.zip"
        val soFilesDir = "${BaseApplication.appContext.filesDir}/app"
        /**
         * The ABI-named subdirectory inside soFilesDir.
         */
        val soFilePath = "${BaseApplication.appContext.filesDir}/app/${supportedAbis[0]}"
        fun newInstance() = SoDownloadDialog()
    }
}
