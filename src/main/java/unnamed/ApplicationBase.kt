package unnamed

import android.app.Application
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import noice.app.BaseApplication

/**
 * Base of [BaseApplication]: holds the app-wide Dagger component built by [DaggerAppComponent]
 * and injects the application before its own onCreate runs. Entry points
 * (EntryPoints.get(applicationContext, ...)) and the injected activities reach the component
 * through [componentManager].
 */
abstract class ApplicationBase : Application(), GeneratedComponentManagerHolder {

    private var injected = false

    // DaggerAppComponent names nearly every class of the app, so it is reached by name: this base
    // (and all that rests on BaseApplication) then compiles without waiting for the whole graph.
    private val componentManager = ApplicationComponentManager {
        val builder = Class.forName("unnamed.DaggerAppComponent").getMethod("builder").invoke(null)
        builder.javaClass.getMethod("setAppModule", ApplicationContextModule::class.java)
            .invoke(builder, ApplicationContextModule(this@ApplicationBase))
        builder.javaClass.getMethod("build").invoke(builder)
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // Firebase starts from the google-services values in the app's resources, as its init
        // provider does; this covers a manifest without that provider.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
        // The Facebook SDK starts from the manifest's app id and client token, as its init provider
        // does; AnalyticsTracker.init needs it started.
        if (!FacebookSdk.isInitialized()) {
            @Suppress("DEPRECATION")
            FacebookSdk.sdkInitialize(this)
        }
        // WorkManager starts with its default configuration, as androidx.startup's provider does on a
        // phone (the app has no Configuration.Provider); this covers a manifest without that provider.
        if (!androidx.work.WorkManager.isInitialized()) {
            androidx.work.WorkManager.initialize(this, androidx.work.Configuration.Builder().build())
        }
        // The component must exist before onCreate of the subclass reads any injected member.
        if (!injected) {
            injected = true
            (generatedComponent() as AppSingletonComponent).injectApplication(this as BaseApplication)
        }
        super.onCreate()
    }
}
