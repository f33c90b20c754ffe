package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import noice.app.BaseApplication

/**
 * Base of the app's view models. Most take no application; those that need one pass it in and
 * read it back through [getApp] or [getApplication] (the running application otherwise).
 * Flows are collected in the view model's scope through collectFlowInScope.
 */
open class BaseViewModel() : ViewModel() {

    private var app: Application? = null

    constructor(application: Application) : this() {
        app = application
    }

    fun getApp(): Application = app ?: BaseApplication.application

    @Suppress("UNCHECKED_CAST")
    fun <T : Application> getApplication(): T = getApp() as T

    /** Called when the view model is cleared, before ViewModel's own clean-up. */
    open fun onClearedCustom() {}

    override fun onCleared() {
        onClearedCustom()
        super.onCleared()
    }
}
