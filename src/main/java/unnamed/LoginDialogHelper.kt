package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import noice.app.model.LoginDialogData

/**
 * Opens the login sheet (LoginDialogFragment) for screens that hold only a context. Nothing opens
 * when the context belongs to no activity.
 */
object LoginDialogHelper {

    /** [source] names the screen for analytics, [data] is the sheet's text and image. */
    fun showLoginDialog(context: Context?, source: String? = null, data: LoginDialogData? = null) {
        val activity = findActivity(context) ?: return
        LoginDialogFragment.newInstance(
            activity.supportFragmentManager,
            source = source,
            dialogData = data
        )
    }

    /** The login sheet for an action that needs an account, with the experiment's text. */
    fun showLoginPrompt(context: Context?, source: String? = null, experimentValue: LoginDialogData? = null) {
        showLoginDialog(context, source, experimentValue)
    }

    fun show(context: Context?) {
        showLoginDialog(context)
    }

    fun showLoginForFavorite(context: Context?) {
        showLoginDialog(context)
    }

    private fun findActivity(context: Context?): FragmentActivity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }
}
