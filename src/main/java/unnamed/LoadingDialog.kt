package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.utils.PrefUtils

/**
 * The loader shown when the user enters as a guest from the login screen: it keeps the guest
 * session that the splash set up (login type GUEST_LOGIN, which the splash and DialogLauncher
 * read), opens the home screen in a new task and closes itself.
 */
class LoadingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PrefUtils.setLoginType("GUEST_LOGIN")
        PrefUtils.setIsGuest(true)
        val activity = requireActivity()
        val intent = Intent(activity, ClassResolver.resolve(HomeActivity::class.java)).apply {
            putExtra("source", "Login Activity")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        view.post {
            activity.startActivity(intent)
            dismissAllowingStateLoss()
            activity.finish()
        }
    }

    companion object {
        fun show(manager: FragmentManager) {
            LoadingDialog().show(manager, LoadingDialog::class.java.simpleName)
        }
    }
}
