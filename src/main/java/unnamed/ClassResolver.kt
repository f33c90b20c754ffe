package unnamed

import android.content.pm.PackageManager
import noice.app.BaseApplication
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.modules.qrlogin.QrLoginActivity

/**
 * Chooses the screen classes and the layout mode for the kind of device the app runs on. On a car
 * (Android Automotive) the login screen is the QR login, which a phone approves; every other class
 * resolves to itself, and the car-only behaviour (grid home rows, no in-app review) follows the
 * device's automotive feature.
 */
object ClassResolver {

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(cls: Class<T>): Class<out T> =
        if (cls == LoginActivity::class.java && isAutomotive()) QrLoginActivity::class.java as Class<out T> else cls

    fun <T> getResolved(cls: Class<T>): Class<out T> = resolve(cls)

    /** The activity that the player notification opens. */
    fun <T> getPlayerNotificationClass(cls: Class<T>): Class<out T> = resolve(cls)

    fun isAutomotive(): Boolean =
        BaseApplication.appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)

    /** The car layout: grid rows on home and no tap on a row's heading. */
    fun isFeatureEnabled(): Boolean = isAutomotive()

    /** In-app review is not offered on cars. */
    fun isReviewBlocked(): Boolean = isAutomotive()
}
