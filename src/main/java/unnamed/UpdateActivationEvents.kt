/*
 * Records a listen of duration against the current user's activation row, creating the row if it
 * is absent. It fires the d1_30, aha and habit milestones once each by logging them and setting
 * their flag to 1, then saves the row back.
 */
package unnamed

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.EventActivation
import noice.app.utils.PrefUtils

suspend fun updateActivationEvents(duration: Int) {
    val userId = when {
        PrefUtils.isLoggedIn() -> PrefUtils.currentUser()?.id
        else -> PrefUtils.guestId()
    }.toString()

    val currentListeningTime = if (PrefUtils.isLoggedIn())
        PrefUtils.currentUser()?.meta?.aggregations?.listeningTime ?: 0
    else 0

    // Integer division, so 150 gives 2 and 59 gives 0.
    val listeningTime = duration / 60

    val appDatabase = BaseApplication.application.appDatabase

    // Only a new row is seeded from the account aggregate; for example, 1800 adds 30 to tslMin.
    val event = appDatabase.activationDao().getEvent(userId)
                    ?: EventActivation(userId).also { it.tslMin += currentListeningTime / 60 }

    // Past 28 days since install, or once all three flags are 1, nothing is updated or saved.
    if (AppUtils.getDaysSinceInstall() <= 28 && (event.d1_30_reached != 1 || event.aha_reached != 1 || event.habit_reached != 1)) {

        // Counts this listen before tslMin is updated, so 25 stored minutes plus 5 now fires it.
        if (AppUtils.getDaysSinceInstall() <= 2 && event.tslMin + listeningTime >= 30 && event.d1_30_reached == 0) {
            AnalyticsLogger.logEvent("d1_30_reached", Bundle())
            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "d1_30_reached", HashMap())
            event.d1_30_reached = 1
        }


        // Counted first so that this listen can trigger aha or habit below.
        if (duration >= 60) event.listenCount = event.listenCount + 1

        if (AppUtils.getDaysSinceInstall() <= 7 && event.listenCount >= 4 && event.aha_reached == 0) {
            AnalyticsLogger.logEvent("aha_reached", Bundle())
            AnalyticsEvents.trackEvent(BaseApplication.appContext, "aha reached")
            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "aha_reached", HashMap())
            event.aha_reached = 1

        }

        if (AppUtils.getDaysSinceInstall() <= 28 && event.listenCount >= 8 && event.habit_reached == 0) {
            AnalyticsLogger.logEvent("habit_reached", Bundle())
            AnalyticsEvents.trackEvent(BaseApplication.appContext, "habit reached")
            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "habit_reached", HashMap())
            event.habit_reached = 1
        }

        // Added after the d1_30_reached check, which already included listeningTime itself.
        event.tslMin += listeningTime
        appDatabase.activationDao().addEvent(event)

    }
}
