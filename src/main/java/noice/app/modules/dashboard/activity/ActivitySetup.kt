package noice.app.modules.dashboard.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.NotificationBroadcast
import noice.app.exoplayer.cast.CastManager
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents
import unnamed.PushNotificationManager
import unnamed.ReceiverHelper

/**
 * Runs the synchronous setup steps first, then completes initialization in a main-thread
 * coroutine.
 */
internal class ActivitySetup(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        // flag 4: receiver is not exported
        ReceiverHelper.registerReceiver(
            activity,
            HomeActivity.getNotificationBroadcast(activity),
            NotificationBroadcast.intentFilter,
            4
        )
        HomeActivity.runShowOnboardingTooltips(activity)
        HomeActivity.runLoadAdsConfig(activity)
        HomeActivity.runFetchRemoteConfig(activity)
        HomeActivity.runRefreshStaleConfigs(activity)
        CastManager.init()
        // Dispatched rather than run in place, so when invoke runs on the main thread this block
        // starts only after invoke returns.
        CoroutineScope(Dispatchers.Main).launch {
            activity.initialize()
            if (PrefUtils.isLoggedIn()) {
                HomeActivity.runLoadListeningEntities(activity)
            } else {
                AnalyticsEvents.setUserProfile(activity, false)
            }
            val fcmToken = PrefUtils.getFcmToken()
            // Push registration and the fcmToken user property are skipped while no token is
            // stored.
            if (!fcmToken.isNullOrEmpty()) {
                PushNotificationManager.getInstance()
                    .register(activity.applicationContext, PrefUtils.getFcmToken()!!)
                BaseApplication.getAnalytics().setUserProperty("fcmToken", PrefUtils.getFcmToken() ?: "")
            }
            // Registered last, after initialize and the login-dependent steps.
            activity.registerStreamListener()
        }
    }
}
