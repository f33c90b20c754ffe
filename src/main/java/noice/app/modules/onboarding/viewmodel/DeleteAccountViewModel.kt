/*
 * Clears locally stored downloads, forwards comment reports to the report repository and relays an
 * integer action to observers through read-only LiveData.
 */
package noice.app.modules.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerUtils
import noice.app.modules.chat.report.ReportCommentRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.ReportRepository
import androidx.lifecycle.viewModelScope
import kotlin.io.deleteRecursively

class DeleteAccountViewModel(private val repository: ReportRepository) : ViewModel() {

    private val actionResultData = MutableLiveData<Int>()

    val actionResult: LiveData<Int>
        get() = actionResultData

    fun clearLocalData(ctx: Context) {
        // File deletion and the database call run on the IO dispatcher inside viewModelScope, so
        // they stop if the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val downloadDirectory =
                File(ExoplayerUtils.getDownloadDirectory(), "downloads")
            // The download service is started only when the directory was removed, but the
            // database rows are cleared either way.
            if (downloadDirectory.deleteRecursively()) {
                ExoplayerUtils.startDownloadService(ctx)
            }
            BaseApplication.getServiceLocatorLazy().getAppDatabase().downloadsDao().clearDownloadsFromDb()
        }
    }

    fun reportComment(request: ReportCommentRequest) = repository.reportComment(request)

    fun postAction(action: Int) {
        // setValue must be called on the main thread, and observers see only the latest action.
        actionResultData.setValue(action)
    }
}
