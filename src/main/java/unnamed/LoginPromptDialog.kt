package unnamed

import androidx.fragment.app.FragmentManager

/**
 * The login prompt that live screens show to a signed-out user before an action that needs an
 * account: the app's login sheet (LoginDialogFragment), added to the given manager.
 */
object LoginPromptDialog {

    fun show(fragmentManager: FragmentManager) {
        LoginDialogFragment.newInstance(fragmentManager, source = "live", dialogData = null)
    }
}
