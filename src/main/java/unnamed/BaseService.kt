package unnamed

import androidx.lifecycle.LifecycleService
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of the app's long-running services: a [LifecycleService] (so it has a lifecycle and a
 * default onBind) whose members are injected from the service component before onCreate
 * continues.
 */
abstract class BaseService : LifecycleService(), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ServiceComponentManager(this) }
    private var membersInjected = false

    override fun componentManager(): ServiceComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        inject()
        super.onCreate()
    }

    open fun inject() {
        if (!membersInjected) {
            membersInjected = true
            ComponentInjector.inject(generatedComponent(), this)
        }
    }
}
