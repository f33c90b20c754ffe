package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import noice.app.model.LoginDialogData

/**
 * Base of the app's activities. It is the activity side of Hilt: the activity component comes
 * from the application's component (see [ApplicationBase]), the activity's members are injected
 * once, as soon as a context is available, and view models are created by Hilt's factory, so
 * `by viewModels()` can build the view models whose constructors take repositories.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    private var membersInjected = false

    init {
        addOnContextAvailableListener { inject() }
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Injects this activity's members once. Activities with a generated base of their own
     * (HomeActivityBase, ClipsActivityBase...) override it with their own injector.
     */
    open fun inject() {
        if (!membersInjected) {
            membersInjected = true
            ComponentInjector.inject(generatedComponent(), this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
                if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Called by the login sheet once a login has gone through. The login itself reaches the
     * screens as a LoginChangeEvent on the EventBus; the activity refreshes its options menu,
     * whose items depend on the login state. Activities with more to redo override it.
     */
    open fun notifyLoginChanged() {
        invalidateOptionsMenu()
    }

    /**
     * Opens the login sheet over this activity. [id] and [actionName] come back in the
     * LoginChangeEvent once the user has logged in, so the screen can resume what asked for it;
     * [source] names the screen for analytics and [loginDialogData] is the sheet's text and image.
     */
    fun showLoginDialog(
        id: String? = null,
        actionName: String? = null,
        source: String? = null,
        loginDialogData: LoginDialogData? = null
    ) {
        LoginDialogFragment.newInstance(supportFragmentManager, id, actionName, source, loginDialogData)
    }
}

