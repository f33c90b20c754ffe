/*
 * Shows and detects dialog fragments named by a class-name string, and changes login preferences.
 * Every public call except isDialogShowing runs through automotiveGate, so those calls do nothing
 * unless ClassResolver.isAutomotive() is true. showDialog tags each fragment with its class name,
 * and isDialogShowing looks up that same tag.
 */
package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.utils.PrefUtils

object DialogLauncher {

    enum class DialogKind(val srcPath: String) {
        PREMIUM_PLAYBACK("noice.app.modules.dashboard.fragment.component.CarPremiumPlaybackDialogInfoDialog"),
        NEW_OR_REPLACEMENT("noice.app.modules.newrepair.CarNewRepairDialog")
    }

    // Runs the given action only on automotive devices
    val automotiveGate: (() -> Unit) -> Unit = { onAutomotive ->
        if (ClassResolver.isAutomotive()) {
            onAutomotive()
        }
    }

    fun setViewVisibility(view: View?, visible: Boolean) = automotiveGate {
        view?.setVisibleOrGone(visible)
    }

    fun isDialogShowing(fragmentManager: FragmentManager?, dialog: DialogKind): Boolean {
        // Class.forName throws if srcPath cannot be loaded; the name it returns matches the tag
        // that showDialog uses.
        val className = Class.forName(dialog.srcPath).name
        return fragmentManager?.findFragmentByTag(className) != null
    }

    fun logoutGuest() = automotiveGate {
        // Only a guest login is cleared; resetPreferences then sets its four flags back to true.
        if (PrefUtils.getLoginType() == "GUEST_LOGIN") {
            PrefUtils.setLoginType(null)
            PrefUtils.setLoggedIn(false)
            resetPreferences()
        }
    }

    fun showDialog(fragmentManager: FragmentManager?, dialog: DialogKind) = automotiveGate {
        // newInstance needs an accessible no-argument constructor; a result that is not a
        // DialogFragment, or a null manager, shows nothing.
        Class.forName(dialog.srcPath).newInstance()?.let { instance ->
            if (instance is DialogFragment && fragmentManager != null) {
                instance.showDialogIfNotAdded(fragmentManager, instance.javaClass.name)
            }
        }
    }

    fun resetPreferences() = PrefUtils.run {
        setFirstLaunch(true)
        setShowOnboarding(true)
        setShowTutorial(true)
        setShowWelcome(true)
    }
}
