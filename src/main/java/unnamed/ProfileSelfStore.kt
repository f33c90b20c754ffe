package unnamed

import android.os.Bundle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom

/**
 * App-wide store of the signed-in user's own profile screen (one instance, provider 14 of
 * DaggerAppComponent). [refresh] (BaseApplication.refreshStore) asks whoever shows the profile to
 * load it again.
 */
class ProfileSelfStore {
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val refreshes: SharedFlow<Unit> = refreshRequests.asSharedFlow()

    fun refresh() {
        refreshRequests.tryEmit(Unit)
    }

    // The self-profile screen's analytics (ProfileSelfViewModel's third argument, this same instance).

    /** Once per successful profile load: whether the user is live or has rooms scheduled. */
    fun logProfileLoaded(userId: String?, userName: String?, liveRoom: LiveRoom?, participants: List<LiveRoom>?, extraData: ExtraData?) {
        AnalyticsLogger.logEvent("profile_page_viewed", Bundle().apply {
            putString("is_live", if (liveRoom != null) "yes" else "no")
            putString("is_profile_owner", "yes")
            putString("is_scheduled_live", if (participants.orEmpty().any { it.status == "upcoming" }) "yes" else "no")
            putString("profileUserId", userId)
            putString("username", userName ?: "")
            putString("userType", "regular")
            extraData?.let {
                putString("segmentName", it.segmentName ?: "")
                putString("tileName", it.title ?: "")
                putString("tabName", it.tabName ?: "")
                putInt("ranking", it.ranking ?: -1)
            }
        })
    }

    fun logProfileView(userId: String?, userName: String?, source: String) {
        AnalyticsLogger.logEvent("profile_viewed", Bundle().apply {
            putString("profileUserId", userId)
            putString("username", userName ?: "")
            putString("source", source)
        })
    }

    fun logEditTap() = AnalyticsLogger.logPageView("edit_profile_clicked", "profile")

    fun logSettingsTap() = AnalyticsLogger.logPageView("settings_clicked", "profile")
}
