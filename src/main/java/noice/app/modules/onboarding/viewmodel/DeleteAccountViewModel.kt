package noice.app.modules.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerUtils
import noice.app.modules.chat.report.ReportCommentRequest
import unnamed.Jr1
import unnamed.NY2
import unnamed.ReportRepository
import unnamed.SY2
import unnamed.eq0

class DeleteAccountViewModel(private val repository: ReportRepository) : NY2() {

    private val actionResultData = Jr1<Int>()

    val actionResult: LiveData<Int>
        get() = actionResultData

    fun clearLocalData(ctx: Context) {
        // File checks and the database clear run off the main thread.
        SY2.a(this).launch(Dispatchers.IO) {
            val downloadDirectory =
                File(ExoplayerUtils.getDownloadDirectory(), "downloads")
            // The download service starts only when the check on the downloads folder passes; the
            // stored download rows are cleared either way.
            if (eq0.k(downloadDirectory)) {
                ExoplayerUtils.startDownloadService(ctx)
            }
            BaseApplication.getServiceLocatorLazy().getAppDatabase().downloadsDao().clearDownloadsFromDb()
        }
    }

    fun reportComment(request: ReportCommentRequest) = repository.reportComment(request)

    fun postAction(action: Int) {
        actionResultData.o(action)
    }
}
