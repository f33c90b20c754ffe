package unnamed

import android.view.View
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

/**
 * A click listener for actions that need a signed-in user: a signed-in user gets [action] at once;
 * anyone else gets the login sheet of the screen's activity instead, told which item ([id]), which
 * action and which screen ([source]) the tap came from, and, when [loginDialogKey] is given, the
 * sheet's texts from that experiment.
 */
class ClickListenerWrapper(
    private val action: () -> Unit,
    private val id: String? = null,
    private val actionName: String? = null,
    private val source: String? = null,
    private val loginDialogKey: String? = null
) : View.OnClickListener {

    constructor(action: () -> Unit, source: String?) : this(action, null, null, source, null)

    /** With [loginRequired] false the action runs for anyone; the queue buttons pass true. */
    constructor(action: Runnable, loginRequired: Boolean) : this({ action.run() }, null, null, null, null) {
        this.loginRequired = loginRequired
    }

    private var loginRequired = true

    override fun onClick(view: View) {
        if (PrefUtils.isLoggedIn() || !loginRequired) {
            action()
            return
        }
        Utils.getLoginDialogHost(view.context)?.showLoginDialog(
            id = id,
            actionName = actionName,
            source = source,
            loginDialogData = loginDialogKey?.let { ExperimentUtils.getLoginDialogData(it) }
        )
    }
}
