package unnamed

import androidx.viewbinding.ViewBinding
import androidx.appcompat.app.AppCompatActivity
import noice.app.exoplayer.BasePlayerActivity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.enums.PurchaseSubTypes
import noice.app.rest.Resource
import unnamed.AppUtils.unwrapContextBase

/**
 * Small helpers for screens: counts and durations as shown on screen, toasts and snackbars,
 * context unwrapping, links and ids. Most share their logic with [AppUtils] and [LiveRoomHelper].
 */
object Utils {

    /** The activity behind a (possibly wrapped) context, or the innermost context. */
    fun getActivityContext(context: Context): Context = context.unwrapContextBase()

    fun unwrapContextBase(context: Context): Context = context.unwrapContextBase()

    /** Extension forms for screens that call these on a context. */
    fun Context.unwrap(): Context = unwrapContextBase()

    fun Context.findAppCompatActivity(): AppCompatActivity? = unwrapContextBase() as? AppCompatActivity

    /** The player activity behind this context, or null on other screens. */
    fun Context.getPlayerHost(): BasePlayerActivity? = unwrapContextBase() as? BasePlayerActivity

    fun <T> Context.filterQueueList(list: List<T>): List<T> = AppUtils.filterQueueList(this, list)

    fun Context.showSnackbar(message: String?) = AppUtils.showSnackbarInActivity(this, message.orEmpty())

    /** The activity that can open the login sheet, if the context belongs to one. */
    fun getLoginDialogHost(context: Context): BaseActivity? = context.unwrapContextBase() as? BaseActivity

    fun formatCount(number: Number, isCompact: Boolean = true): String = AppUtils.formatCount(number, isCompact)

    fun formatCompactCount(n: Int?): String = AppUtils.formatCompactCount(n)

    fun formatWithCommas(n: Int): String = AppUtils.formatWithCommas(n)

    /** The unit written after a count shown by [formatCount] without its suffix ("rb", "jt", ...). */
    fun countLabel(number: Number): String = AppUtils.getCompactSuffix(number)

    /** Seconds as "dd:hh:mm:ss"-style text, as the live room settings show waiting times. */
    fun formatDuration(seconds: Long): String = LiveRoomHelper.formatDuration(seconds)

    fun toSeconds(millis: Long?): Int = AppUtils.millisToSeconds(millis)

    fun getCurrentTime(): Long = System.currentTimeMillis()

    /** A new unique id (random UUID, time and a device-derived number). */
    fun generateId(): String = AppUtils.generateDeviceId()

    /** The signed token that identifies this install when a guest session is requested. */
    fun createJwtToken(): String = AppUtils.generateGuestToken()

    fun toJsonString(data: Any): String = AppUtils.toJson(data)

    /**
     * Runs [task] on the IO dispatcher and hands its result to [onResult] on the main thread, as a
     * success resource, or as an error resource when the task threw.
     */
    fun <T> launchOnMain(task: suspend () -> T?, onResult: (Resource<T>?) -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch {
            val result = try {
                Resource<T>(ResourceStatus.SUCCESS, withContext(Dispatchers.IO) { task() })
            } catch (e: Exception) {
                Resource.fromException<T>(e)
            }
            onResult(result)
        }

    fun parseUri(uriString: String?): Uri? = uriString?.let { Uri.parse(it) }

    /** Opens the app's own store page, which is what links to the app's package lead to. */
    fun openAppLink(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** Transaction sub-types that belong to a subscription (shown in the subscription sheet). */
    fun getSubscriptionTransactionTypes(): List<String?> = listOf(PurchaseSubTypes.SUBSCRIPTION.value)

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showSnackbar(view: View?, message: String?) {
        if (view == null || message.isNullOrEmpty()) return
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    fun showSnackBar(binding: ViewBinding, message: String) {
        AppUtils.showSnackbarInActivityBinding(binding, message)
    }

    fun showErrorSnackBar(binding: ViewBinding, message: String) {
        AppUtils.showErrorBinding(binding, message)
    }

    fun showActivitySnackBar(activity: Context, message: String) {
        AppUtils.showSnackbarInActivity(activity, message)
    }

    /** Confirms a completed payment at the top of the screen. */
    fun showSuccessPayHud(binding: ViewBinding, message: String) {
        AppUtils.showSnackbarInActivityBinding(binding, message)
    }

    fun showTimePicker(
        context: Context,
        date: String,
        titleRes: Int,
        hour: Int?,
        minute: Int?,
        onTime: (String, String) -> Unit,
        onNextItem: (() -> Unit)?,
        onNow: (() -> Unit)?
    ) = LiveRoomHelper.showTimePicker(context, date, titleRes, hour, minute, onTime, onNextItem, onNow)

    fun showDatePicker(context: Context, titleRes: Int, initialDate: Long?, onDateSelected: (Long) -> Unit) =
        LiveRoomHelper.showDatePicker(context, titleRes, initialDate, onDateSelected)
}
