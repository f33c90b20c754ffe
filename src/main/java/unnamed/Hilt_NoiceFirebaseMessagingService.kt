package unnamed

import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of NoiceFirebaseMessagingService: the messaging service with its members injected from
 * the service component before onCreate continues, as [BaseService] does for the app's own
 * services.
 */
abstract class Hilt_NoiceFirebaseMessagingService : FirebaseMessagingService(), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ServiceComponentManager(this) }
    private var membersInjected = false

    override fun componentManager(): ServiceComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        if (!membersInjected) {
            membersInjected = true
            ComponentInjector.inject(generatedComponent(), this)
        }
        super.onCreate()
    }
}
