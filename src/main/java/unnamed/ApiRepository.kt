package unnamed

import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.rest.apiinterfaces.ContentPlayBackApiInterface
import noice.app.utils.PrefUtils

/**
 * The dashboard's requests (DashboardApiRepository runs them through BaseApplication.doServerCall):
 * each one returns the service's Retrofit response, sent with the stored access token.
 * The catalog and community calls are AuthRepository's.
 */
object ApiRepository {

    /** GET content with the caller's query. */
    suspend fun fetchData(map: Map<String, Any?>?) = AuthRepository.fetchData(map)

    /** The content list for the caller's query (GET content). */
    suspend fun fetchList(map: Map<String, Any?>?) = AuthRepository.fetchData(map)

    /** POST v1/user-action. */
    suspend fun submitMediaAction(mediaAction: MediaAction) = AuthRepository.performMediaAction(mediaAction)

    /** POST v1/user-action/share. */
    suspend fun shareMedia(request: ShareRequest) = AuthRepository.shareRequest(request)

    /** GET shouldReviewApp: whether to prompt for a review (HomeForYouFragment.checkReviewPrompt reads a ReviewApp). */
    suspend fun getDashboard() =
        RetrofitManager.contentPlayBack(ContentPlayBackApiInterface::class.java)
            .shouldReviewApp(PrefUtils.accessToken)
}
