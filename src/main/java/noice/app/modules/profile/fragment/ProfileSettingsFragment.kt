/*
 * Builds its screen in code rather than from a layout file. onCreateView stacks one tappable
 * TextView per setting, each made by row, in a vertical LinearLayout inside a black ScrollView.
 * Each row's lambda starts an activity, swaps the notification page into this fragment's
 * container, or runs logOut. logOut does its server call and local clean-up on the fragment's
 * lifecycleScope.
 */
package noice.app.modules.profile.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.onboarding.activity.DeleteAccountActivity
import noice.app.modules.onboarding.activity.EditProfileActivity
import noice.app.modules.onboarding.activity.SplashActivity
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.utils.PrefUtils
import noice.app.utils.logout
import unnamed.NotificationSettingsFragment

/**
 * The signed-in user's account settings: edit profile, notification settings, the legal pages,
 * delete account and log out. Logging out ends the session on the server (a failure there still
 * logs out here), turns the app back to guest use and restarts it from the splash screen.
 */
class ProfileSettingsFragment : Fragment() {

    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        user = arguments?.getParcelable(USER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        list.addView(row(getString(R.string.settings_edit_profile)) {
            EditProfileActivity.init(ctx, SOURCE)
        })
        list.addView(row(getString(R.string.settings_notifications)) { openNotificationSettings() })
        list.addView(row(getString(R.string.privacy_policy)) {
            PolicyTermsActivity.launch(ctx, "TYPE_POLICY", SOURCE)
        })
        list.addView(row(getString(R.string.terms_and_condition)) {
            PolicyTermsActivity.launch(ctx, "TYPE_TERMS_AND_CONDITION", SOURCE)
        })
        list.addView(row(getString(R.string.settings_delete_account)) {
            startActivity(Intent(ctx, DeleteAccountActivity::class.java))
        })
        list.addView(row(getString(R.string.settings_logout)) { logOut() })
        return ScrollView(ctx).apply {
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.black))
            // Being clickable makes the page take taps on its empty space, so they don't fall
            // through to a page beneath it in the same container.
            isClickable = true
            addView(list)
        }
    }

    /**
     * Each row uses 16sp text with the dp16 dimension as padding on all four sides. The click
     * listener only forwards to onClick, so each row's action stays where the row is added.
     */
    private fun row(title: String, onClick: () -> Unit): TextView =
        TextView(requireContext()).apply {
            text = title
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val padding = resources.getDimensionPixelSize(R.dimen.dp16)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick() }
        }

    private fun openNotificationSettings() {
        // The container id is read from the parent of this fragment's view, and when view is null
        // the tap does nothing. The notification page replaces this one in that container and goes
        // on the back stack, so back returns here.
        val containerId = (view?.parent as? View)?.id ?: return
        parentFragmentManager.beginTransaction()
            .replace(containerId, NotificationSettingsFragment(), NotificationSettingsFragment::class.java.simpleName)
            .addToBackStack(NotificationSettingsFragment::class.java.simpleName)
            .commit()
    }

    private fun logOut() {
        // The application context is taken up front, so the clean-up and the restart below don't
        // use the fragment's own context.
        val ctx = requireContext().applicationContext
        // The token is read before PrefUtils.logout runs later in the same coroutine. A null or
        // empty token skips the server call.
        val token = PrefUtils.getToken()
        lifecycleScope.launch {
            try {
                if (!token.isNullOrEmpty()) logout(token)
            } catch (e: Exception) {
                // The server failure is only printed, so the local logout and restart below run
                // either way.
                e.printStackTrace()
            }
            PrefUtils.logout(context = ctx)
            // NEW_TASK with CLEAR_TASK clears the current task and starts the splash screen as the
            // root of a new one, so back can't return to signed-in pages. NEW_TASK is also
            // required to start an activity from the application context.
            val intent = Intent(ctx, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ctx.startActivity(intent)
        }
    }

    companion object {
        private const val USER = "USER"
        private const val SOURCE = "Settings_Page"

        /**
         * The user is stored under USER, and onCreate reads it back from there; a null user leaves
         * the field null.
         */
        fun newInstance(user: User?) = ProfileSettingsFragment().apply {
            arguments = Bundle().apply { putParcelable(USER, user) }
        }
    }
}
