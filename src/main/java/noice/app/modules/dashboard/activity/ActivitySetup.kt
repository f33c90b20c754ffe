/*
 * Runs the home screen's startup work when invoked. It first registers the notification broadcast
 * receiver, then starts tooltips, ad config, remote config, stale-config refresh and cast setup on
 * the activity. It then launches a main-dispatcher coroutine that initializes the activity, loads
 * listening entities or records a logged-out analytics profile, and hands the stored push token to
 * MoEngage and Firebase Analytics. It registers the stream listener last.
 */
package noice.app.modules.dashboard.activity

import androidx.core.content.ContextCompat
import com.moengage.firebase.MoEFireBaseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.NotificationBroadcast
import noice.app.exoplayer.cast.CastManager
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents

internal class ActivitySetup(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        // flag 4: receiver is not exported
        ContextCompat.registerReceiver(
            activity,
            activity.notificationBroadcast,
            NotificationBroadcast.getIntentFilter(),
            4
        )
        activity.showOnboardingTooltips()
        activity.loadAdsConfig()
        activity.fetchRemoteConfig()
        activity.refreshStaleConfigs()
        CastManager.init()
        // The steps inside this coroutine run one after another, so the stream listener is
        // registered only after initialization and token handling are done.
        CoroutineScope(Dispatchers.Main).launch {
            activity.initialize()
            if (PrefUtils.isLoggedIn()) {
                activity.loadListeningEntities()
            } else {
                // Logged-out users skip loading listening entities and get an analytics profile
                // set with false.
                AnalyticsEvents.setUserProfile(activity, false)
            }
            val fcmToken = PrefUtils.getFcmToken()
            // A null or empty stored token skips both the MoEngage and the analytics hand-off.
            if (!fcmToken.isNullOrEmpty()) {
                MoEFireBaseHelper.getInstance()
                    .passPushToken(activity.applicationContext, PrefUtils.getFcmToken()!!)
                BaseApplication.getAnalytics().setUserProperty("fcmToken", PrefUtils.getFcmToken() ?: "")
            }
            activity.registerStreamListener()
        }
    }
}
