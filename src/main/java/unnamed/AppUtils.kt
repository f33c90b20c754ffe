/*
 * Collects stateless app-wide helpers in one Kotlin object: snackbar and toast display, keyboard
 * control, context unwrapping to find the hosting activity, number, duration and byte formatting,
 * device hashing and guest JWT creation, deep-link intake, player queue slot math and log sharing.
 * Most helpers read settings through PrefUtils and the application context through BaseApplication
 * instead of keeping their own state; the only mutable field is the enabled flag. Every context
 * lookup goes through unwrapContextBase, which stops at the first AppCompatActivity, so the finder
 * extensions and getPlayerHost depend on that rule. The snackbar helpers share one pattern: white
 * or red text, the home_search background, then placement set through the snackbar view's layout
 * params before show(). Many short members near the end only forward to the fuller helpers above
 * under other names, with JvmName keeping the JVM signatures of overloads apart.
 */
package unnamed

import androidx.viewbinding.ViewBinding

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.PKeys
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider

import com.android.billingclient.api.Purchase
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.CharacterIterator
import java.text.DecimalFormat
import java.text.StringCharacterIterator
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Priority
import noice.app.enums.PurchaseSubTypes
import noice.app.enums.TransactionType
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.radio.model.CatalogContact
import noice.app.utils.PrefUtils

import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.model.NavigationAction
import com.moengage.cards.core.model.WidgetType

/**
 * Singleton object, so every member is reached as AppUtils.x from Kotlin and through INSTANCE from
 * Java, and its fields live for the whole process.
 */
object AppUtils {

    /** The object itself, for callers written as `AppUtils.instance.x()`. */
    val instance: AppUtils get() = this

    /**
     * Read by isEnabled and written by setEnabled; no other member of this object reads it, and it
     * starts as true in each process.
     */
    private var enabled = true

    /** The duration as ms, or [default] when it is missing. */
    fun durationOrDefault(duration: Int?, default: Long): Long = duration?.toLong() ?: default

    /**
     * Yields the view's params only when they are MarginLayoutParams and null otherwise, so
     * callers can set a top margin without a cast that could throw.
     */
    private val marginParamsGetter: (View) -> ViewGroup.MarginLayoutParams? = { it.layoutParams as? ViewGroup.MarginLayoutParams }
    /**
     * Shared Gson used by toJson; convertObject, convertToJson and parseCatalogContact create
     * their own instances instead.
     */
    private val gson = Gson()

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }


    /**
     * Concatenates a fixed prefix with twelve Build fields in a fixed order and hashes the result,
     * so the same device build always yields the same 64-character SHA-256 hex string; adding,
     * removing or reordering a field changes every fingerprint.
     */
    fun getDeviceFingerprint(): String{
        val builder = StringBuilder()
        builder.append("Sonora")
        builder.append(Build.BOARD)
        builder.append(Build.BRAND)
        builder.append(Build.DEVICE)
        builder.append(Build.DISPLAY)
        builder.append(Build.HOST)
        builder.append(Build.ID)
        builder.append(Build.MANUFACTURER)
        builder.append(Build.MODEL)
        builder.append(Build.PRODUCT)
        builder.append(Build.TAGS)
        builder.append(Build.TYPE)
        builder.append(Build.USER)

        return hashString(builder.toString())
    }

    /**
     * Digests the string's UTF-8 bytes (the Kotlin toByteArray default) with the named
     * MessageDigest algorithm; an unknown algorithm name makes getInstance throw
     * NoSuchAlgorithmException.
     */
    fun hashString(string: String, algorithm: String = "SHA-256"): String {
        val digest = MessageDigest.getInstance(algorithm)
        val hashBytes = digest.digest(string.toByteArray())
        // Each byte becomes exactly two lowercase hex digits, negative bytes included (-1 prints
        // as ff), so a 32-byte SHA-256 digest gives 64 characters and a byte of 10 prints as 0a
        // with its leading zero kept.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    /** The guest-token JWT; callers name it createJwtToken. */
    fun createJwtToken(): String = generateGuestToken()

    /** Parses a JSON text into T; null for empty or malformed text. */
    inline fun <reified T> convertToJson(json: String?): T? =
        if (json.isNullOrEmpty()) null else try {
            // A new Gson is made per call because a public inline function cannot reach the
            // private gson field; any parse exception is swallowed into null just like empty
            // input.
            com.google.gson.Gson().fromJson(json, T::class.java)
        } catch (e: Exception) {
            null
        }

    /** Opens the mail app on a message to the support address of the CDN config. */
    fun sendEmail(context: Context, body: String, subject: String) {
        // A missing CDN config or support email falls back to an empty recipient instead of
        // aborting the intent.
        val address = PrefUtils.getAppCdnConfig()?.supportSocialChannels?.email ?: ""
        // ACTION_SENDTO with a bare mailto: URI limits the candidates to mail apps, while the
        // recipient, subject and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // With no mail app installed, startActivity throws ActivityNotFoundException, which is
        // caught and only printed.
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an HS256-signed JWT for guest requests: key from PKeys, issued now, expiring after
     * the configured minutes, audience set to the stored app key, with a fixed subject and a kid
     * claim placed in the body.
     */
    fun generateGuestToken(): String {
        val algorithm = SignatureAlgorithm.HS256
        // The HMAC key is the UTF-8 byte array of the guest key string, tagged with the
        // algorithm's JCA name.
        val spec = SecretKeySpec(PKeys.getGuest_key()?.encodeToByteArray(), algorithm.jcaName)
        // Expiry falls back to 90 minutes when the app config or its auth section is missing; 90
        // minutes becomes 90 * 60000 = 5,400,000 ms added to the current time.
        val expiryMinutes = PrefUtils.getAppConfig()?.auth_config?.jwt_expiry_time ?: 90
        val expiryMillis = expiryMinutes * 60000
        return Jwts.builder()
            .signWith(spec, algorithm)
            .setIssuedAt(Date(System.currentTimeMillis()))
            .setExpiration(Date(System.currentTimeMillis() + expiryMillis))
            .claim("kid", "sign_key_v1")
            .setAudience(getStoredAppKey())
            .setSubject("Sonora")
            .compact()
    }

    /**
     * Returns null when view is null and Unit otherwise, so callers can tell whether anything was
     * shown; topMargin is a dimension resource id, not pixels, and defaults to R.dimen.dp38.
     */
    fun showSnackbarAtTop(view: View?, str: String, topMargin: Int = R.dimen.dp38): Unit? {
        return view?.let { v ->
            val snackbar = Snackbar.make(v, str, Snackbar.LENGTH_LONG)
            snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))
            val snackbarLayout = snackbar.view

            snackbarLayout.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

            // Only margin-capable params receive the top margin; other param types leave the
            // snackbar at its default position.
            val params = marginParamsGetter.invoke(snackbarLayout)
            params?.topMargin = snackbar.context.resources.getDimensionPixelSize(topMargin)
            if (params != null) {
                // Reassigning layoutParams requests a new layout, so the changed margin takes
                // effect when the snackbar shows.
                snackbarLayout.layoutParams = params
            }

            snackbar.show()
        }
    }

    /**
     * Masks uiMode down to the night bits; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both count
     * as light mode.
     */
    fun isDarkMode(context: Context): Boolean {
        val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return uiMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Stores only the part before the first hyphen after trimming, so "  abc-def" stores "abc";
     * values with no hyphen are stored untrimmed, and null or empty stores an empty string.
     */
    fun saveTrimmedValue(value: String?) {
        when {
            value.isNullOrEmpty() -> PrefUtils.setTrimmedValue("")
            value.contains("-") -> {
                val trimmed = value.trim().substringBefore("-")
                PrefUtils.setTrimmedValue(trimmed)
            }
            else -> PrefUtils.setTrimmedValue(value)
        }
    }

    fun getStoredAppKey(): String? {
        return PrefUtils.getAppKey()
    }

    /**
     * Joins names as "A, B & C": every name except the last two gets ", ", the second-to-last gets
     * " & " and the last nothing, so two names give "A & B"; one name comes back unchanged and
     * null or empty gives "".
     */
    fun formatAuthorList(authors: ArrayList<String>?): String {
        if (authors.isNullOrEmpty()) return ""
        return if (authors.size > 1) {
            authors.mapIndexed { index, name ->
                when {
                    index == authors.size - 2 -> "$name & "
                    index == authors.size - 1 -> name
                    else -> "$name, "
                }
            }.joinToString("")
        } else {
            authors[0]
        }
    }

    /**
     * Returns this directly when it already is a ContextHost; otherwise it unwraps wrapper layers
     * and checks only the context where unwrapping stops.
     */
    fun Context.findContextHost(): ContextHost? {
        if (this is ContextHost) return this
        val base = unwrapContextBase()
        return base as? ContextHost
    }

    /**
     * Shows a snackbar whose own view is transparent and whose content is the inflated
     * TopUpSnackbarBinding layout; the LENGTH_INDEFINITE duration is replaced right away by the
     * R.integer.duration_snackbar_top_up value, and a null rootView returns null without showing
     * anything.
     */
    fun buildActionSnackbar(rootView: View?, anchor: View?, listener: SelectionListener<Boolean>?): Snackbar? {
        return rootView?.let {
            val snackbar = Snackbar.make(it, "", Snackbar.LENGTH_INDEFINITE)
            snackbar.view.setBackgroundColor(Color.TRANSPARENT)
            snackbar.setAnchorView(anchor)
            snackbar.setDuration(it.context.resources.getInteger(R.integer.duration_snackbar_top_up))

            val binding = TopUpSnackbarBinding.inflate(LayoutInflater.from(it.context))
            // The button reports true to the listener before dismissing, so the listener runs
            // while the snackbar is still on screen.
            binding.actionButton.setOnClickListener {
                listener?.onItemSelected(true)
                snackbar.dismiss()
            }

            val layout = snackbar.view as Snackbar.SnackbarLayout
            // Index 0 places the custom layout before the snackbar's built-in message and action
            // views.
            layout.addView(binding.root, 0)
            snackbar.show()
            snackbar
        }
    }

    /**
     * Null whenever the unwrapped context, the first AppCompatActivity or the innermost
     * non-wrapper context, is not a PlayerController.
     */
    fun Context.findPlayerController(): PlayerController? {
        val base = unwrapContextBase()
        return base as? PlayerController
    }

    /**
     * Null when unwrapping ends at a non-activity context, for example the application context
     * behind a service or a bare wrapper.
     */
    fun Context.findAppCompatActivity(): AppCompatActivity? {
        val base = unwrapContextBase()
        return base as? AppCompatActivity
    }

    /**
     * Walks the wrapped base contexts until an [AppCompatActivity] or a non-wrapper context is reached.
     */
    fun Context.unwrapContextBase(): Context {
        var ctx = this
        // The activity check must come first because an AppCompatActivity is itself a
        // ContextWrapper; without it the loop would walk past the activity down to its base
        // context.
        while (ctx !is AppCompatActivity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        return ctx
    }

    /**
     * Concatenates a random UUID, the current epoch millis and a small sum of Build field lengths
     * with no separators, so every call returns a new value; a BOARD of length 12, for example,
     * adds 2 to the sum.
     */
    fun generateDeviceId(): String {
        // TYPE is added without the modulo on purpose; the id format depends on it
        val serial = Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length + Build.USER.length % 10

        return UUID.randomUUID().toString() + System.currentTimeMillis() + serial
    }

    /**
     * Screen height in pixels, minus the action bar height unless [includeActionBar] is set.
     *
     * @return screen height
     */
    /** Peek height for a bottom sheet that opens at full screen height (CastDevicesDialog, PodcastCommentFragment). */
    fun getPeekHeight(ctx: Context): Int = getScreenHeight(ctx)

    /**
     * With includeActionBar true the full display height is returned; with false the theme's
     * actionBarSize is subtracted if the theme defines it, so a 2400 px screen with a 56dp bar at
     * density 3 gives 2400 - 168 = 2232.
     */
    fun getScreenHeight(ctx: Context, includeActionBar: Boolean = true): Int {
        var heightPixels = getDisplayMetrics(ctx).heightPixels
        if (!includeActionBar) {
            val value = TypedValue()
            heightPixels -= if (ctx.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
                TypedValue.complexToDimensionPixelSize(value.data, ctx.resources.displayMetrics) else 0
        }
        return heightPixels
    }

    /**
     * Counts whole days since account creation for logged-in users and since the app's first
     * install for guests; the division floors, so 47 hours gives 1.
     */
    fun getDaysSinceInstall(): Int {
        val installMillis = if (PrefUtils.isLoggedIn()) {
            val currentDate = Date(System.currentTimeMillis()).time

            val createdAtMillis = Date(DateFormatter.parseIsoToMillis(PrefUtils.getUser()?.createdAt)).time
            (currentDate - createdAtMillis)
        } else {
            val currentDate = Date(System.currentTimeMillis()).time
            val appContext = BaseApplication.getBaseAppContext()
            val firstInstallTime = appContext.packageManager.getPackageInfoCompat(appContext.packageName, 0).firstInstallTime

            (currentDate - Date(firstInstallTime).time)
        }

        // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in Int; the Long quotient is
        // then narrowed to Int.
        return (installMillis / (1000 * 60 * 60 * 24)).toInt()
    }


    /**
     * A null input counts as zero seconds, so it gives 0 ms.
     */
    fun secondsToMillis(seconds: Long?): Long {
        return (seconds ?: 0L) * 1000
    }

    /**
     * The Int argument wins when set, then the fallback, then 0: (null, 5) gives 5000 ms and (2,
     * 5) gives 2000 ms.
     */
    fun secondsToMillisOrDefault(seconds: Int?, fallbackSeconds: Long?): Long {
        return TimeUnit.SECONDS.toMillis(seconds?.toLong() ?: fallbackSeconds ?: 0L)
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 second; the result is narrowed to
     * Int.
     */
    fun millisToSeconds(millis: Long?): Int {
        return ((millis ?: 0L) / 1000).toInt()
    }

    /**
     * Screen metrics in pixels.
     *
     * @return screen metrics
     */
    @Suppress("DEPRECATION")
    fun getDisplayMetrics(ctx: Context): DisplayMetrics {
        // Only heightPixels and widthPixels are filled on S and later; the other DisplayMetrics
        // fields keep their constructor values.
        val displayMetrics = DisplayMetrics()
        // On S and later the application context's maximumWindowMetrics bounds are used, on R the
        // context's display real metrics, and below R ctx must be an AppCompatActivity or the cast
        // throws ClassCastException.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            val windowManager = BaseApplication.getBaseAppContext().getSystemService(
                    WindowManager::class.java
            )
            val windowMetrics = windowManager.maximumWindowMetrics
            displayMetrics.heightPixels = windowMetrics.bounds.height()
            displayMetrics.widthPixels = windowMetrics.bounds.width()
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R) {
            val display = ctx.display
            // A context with no display leaves the metrics at their zero values instead of
            // failing.
            display?.getRealMetrics(displayMetrics)
        } else {
            (ctx as AppCompatActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    /**
     * Moves the snackbar to the top by gravity; the cast needs the snackbar view's params to be
     * CoordinatorLayout.LayoutParams, which holds only when Snackbar.make found a
     * CoordinatorLayout above view, and otherwise throws ClassCastException.
     */
    fun showCoordinatorSnackbar(view: View, str: String, retryAction: Runnable? = null) {
        val snackbar = Snackbar.make(view, str, Snackbar.LENGTH_LONG)

        if (retryAction != null) {
            // The action label comes from R.string.retry; tapping it runs retryAction, and the
            // snackbar then dismisses itself as it does after any action.
            snackbar.setAction(snackbar.context.getString(R.string.retry)) { retryAction.run() }
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.dull_yellow))
        }

        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))

        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

        val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.TOP

        snackbarView.layoutParams = params

        snackbar.show()
    }

    /**
     * Same styling as showCoordinatorSnackbar, but the position is left alone: the margin params
     * are fetched and assigned back unchanged.
     */
    fun showSnackbarWithRetry(view: View, str: String, retryAction: Runnable? = null) {
        val snackbar = Snackbar.make(view, str, Snackbar.LENGTH_LONG)

        if (retryAction != null) {
            snackbar.setAction(snackbar.context.getString(R.string.retry)) { retryAction.run() }
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.dull_yellow))
        }

        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))

        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

        val params = marginParamsGetter.invoke(snackbarView)
        if(params!=null){
            snackbarView.layoutParams = params
        }

        snackbar.show()
    }

    /**
     * Does nothing when the dialog or its window is missing; the snackbar lives in the dialog's
     * decor view, sits above anchor when one is given, and a null message shows empty text.
     */
    fun showDialogSnackbar(dialog: Dialog?,anchor: View?, message: String?) {
        dialog?.window?.decorView?.let { root ->
            val snackbar = Snackbar.make(root, message.orEmpty(), Snackbar.LENGTH_SHORT)

            snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))
            snackbar.view.apply {
                setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))
            }

            snackbar.setAnchorView(anchor)

            snackbar.show()
        }
    }
    /**
     * With an anchor the snackbar sits above it; without one, top gravity and a dp42 top margin go
     * onto whichever of the three known param types the parent uses, while any other type is left
     * as it is.
     */
    fun showInfoSnackbar(rootView: View?, anchorView: View?,message: String?, topMargin: Int?): Snackbar? {
        return rootView?.let { v ->
            val snackbar = Snackbar.make(v, "", Snackbar.LENGTH_LONG)
            snackbar.view.setBackgroundColor(Color.TRANSPARENT)

            val anchor = anchorView

            if (anchor != null) {
                snackbar.setAnchorView(anchor)
            } else {

                val rootParams = snackbar.view.layoutParams

                when (rootParams) {
                    is FrameLayout.LayoutParams -> {
                        rootParams.gravity = Gravity.TOP
                        rootParams.topMargin = snackbar.context.resources.getDimensionPixelSize(R.dimen.dp42)
                    }
                    is CoordinatorLayout.LayoutParams -> {
                        rootParams.gravity = Gravity.TOP
                        rootParams.topMargin = snackbar.context.resources.getDimensionPixelSize(R.dimen.dp42)
                    }
                    is LinearLayout.LayoutParams -> {
                        rootParams.gravity = Gravity.TOP
                        rootParams.topMargin = snackbar.context.resources.getDimensionPixelSize(R.dimen.dp42)
                    }
                }
                snackbar.view.layoutParams = rootParams
            }

            // setMessage and setTopMargin run only for non-null arguments, so nulls keep the
            // layout's own defaults.
            val binding = InfoSnackbarBinding.inflate(LayoutInflater.from(v.context))
            message?.let { binding.setMessage(it) }
            topMargin?.let { binding.setTopMargin(it) }

            val layout = snackbar.view as Snackbar.SnackbarLayout
            layout.addView(binding.root, 0)

            snackbar.show()
            snackbar
        }
    }

    /**
     * Try to show a keyboard.
     *
     * @param view a field that requires keyboard
     */
    fun showKeyboard(view: View) {
        // Uses the application context's InputMethodManager with flags 0, so neither SHOW_IMPLICIT
        // nor SHOW_FORCED is requested.
        val imm = BaseApplication.getBaseAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Try to hide keyboard.
     *
     * @param view some view
     */
    fun hideKeyboardForView(view: View) {
        // A view not attached to a window has a null token, and then the call hides nothing.
        val imm = BaseApplication.getBaseAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Try to hide keyboard.
     *
     * @param ctx base context
     */
    fun hideKeyboardForContext(ctx: Context) {
        // ctx must be an AppCompatActivity itself, not a wrapper around one, or the cast below
        // throws ClassCastException; the fallback View is never attached, so its null token hides
        // nothing.
        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        val view = (ctx as AppCompatActivity).currentFocus ?: View(ctx)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Launches [function] in this scope and, once the job has completed,
     * passes the exception it threw, if any, to [taskToRunInUI].
     *
     * @param function      the task that should be executed first
     * @param taskToRunInUI the task that should be executed after the first
     */
    fun CoroutineScope.launchCoroutine(
            function: suspend () -> Unit,
            taskToRunInUI: ((Throwable?) -> Unit)?,
    ) : Job {
        // Shared by both lambdas: written in the coroutine's catch and read in the completion
        // handler, which runs only after the body ends, so the callback sees the caught error or
        // null.
        var exception: Throwable? = null
        return launch(block = {
            try {
                // Every Throwable is caught, CancellationException included, so cancelling the job
                // mid-task also reaches the callback as a non-null value; a job cancelled before
                // it starts never runs the body and reports null.
                function()
            } catch (e: Throwable) {
                exception = e
            }
        }).also { job ->
            job.invokeOnCompletion {
                // invokeOnCompletion runs its handler on whichever thread completes the job, so
                // taskToRunInUI is not moved to the main thread here.
                taskToRunInUI?.invoke(exception)
            }
        }
    }

    /**
     * Launches [function] on the main dispatcher and, once the job has completed,
     * passes the exception it threw, if any, to [taskToRunInUI].
     *
     * @param function      the task that should be executed first
     * @param taskToRunInUI the task that should be executed after the first
     */
    fun launchOnMain(
            function: suspend () -> Unit,
            taskToRunInUI: ((Throwable?) -> Unit)?,
    ) : Job {
        var exception: Throwable? = null
        // A new scope on Dispatchers.Main is tied to no lifecycle, so the work runs until it
        // finishes or the returned Job is cancelled.
        return CoroutineScope(Dispatchers.Main).launch(block = {
            try {
                function()
            } catch (e: Throwable) {
                exception = e
            }
        }).also { job ->
            job.invokeOnCompletion {
                taskToRunInUI?.invoke(exception)
            }
        }
    }

    /**
     * Execute an task in a background and return the result to suspending caller.
     *
     * @param task the task that should be executed in a background
     */
    private suspend fun<T> runOnIoDispatcher(task: suspend () -> T?): T? {
        // Runs on the IO dispatcher and turns any thrown Throwable into null, so a failure looks
        // the same to the caller as a task that returned null.
        return withContext(Dispatchers.IO) {
            try {
                task()
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * Shows a snackbar with [str] at the top of the activity content.
     *
     * @param ctx         context wrapping an activity
     * @param str         message to show
     * @param retryAction optional retry action
     */
    fun showSnackbarInActivity(ctx: Context, str: String, retryAction: Runnable? = null) {
        // Nothing is shown when no AppCompatActivity is found behind ctx; otherwise the snackbar
        // attaches to the activity's android.R.id.content frame.
        val b = ctx.findAppCompatActivity()
        if(b!=null){
            val snackbar = Snackbar.make(b.findViewById(android.R.id.content), str, Snackbar.LENGTH_LONG)

            if (retryAction != null) {
                snackbar.setAction(snackbar.context.getString(R.string.retry)) { retryAction.run() }
                snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.dull_yellow))
            }

            snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))

            val snackbarView = snackbar.view
            snackbarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

            // The cast relies on the content frame being the snackbar's parent, which gives
            // FrameLayout.LayoutParams; top gravity then pins it to the top of the content area.
            val params = snackbarView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP

            snackbarView.layoutParams = params

            snackbar.show()
        }

    }

    /**
     * Shows a snackbar with [str] at the top of the binding's root view.
     *
     * @param binding     binding whose root view hosts the snackbar
     * @param str         message to show
     * @param retryAction optional retry action
     */
    fun showSnackbarInActivityBinding(binding: ViewBinding, str: String, retryAction: Runnable? = null) {
        // rootView is the top view of the window the binding sits in, or the top of its detached
        // tree; Snackbar.make then looks upward from there for a suitable parent.
        val snackbar = Snackbar.make(binding.root.rootView, str, Snackbar.LENGTH_LONG)

        if (retryAction != null) {
            snackbar.setAction(snackbar.context.getString(R.string.retry)) { retryAction.run() }
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.dull_yellow))
        }

        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.white))

        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

        // The cast expects a FrameLayout parent such as the window's decor view; a
        // CoordinatorLayout parent would make it throw ClassCastException.
        val params = snackbarView.layoutParams as FrameLayout.LayoutParams

        params.gravity = Gravity.TOP

        // The dp38 dimension pushes the snackbar down from the top edge of its parent.
        params.topMargin = snackbar.context.resources.getDimensionPixelSize(R.dimen.dp38)

        snackbarView.layoutParams = params

        snackbar.show()
    }

    /**
     * Shows an error snackbar with [str] at the top of the binding's root view.
     *
     * @param binding     binding whose root view hosts the snackbar
     * @param str         message to show
     * @param retryAction optional retry action
     */
    fun showErrorBinding(binding: ViewBinding,str: String, retryAction: Runnable? = null) {
        val activity = binding.root.rootView
        val snackbar = Snackbar.make(activity, str, Snackbar.LENGTH_LONG)


        if (retryAction != null) {
            snackbar.setAction(snackbar.context.getString(R.string.retry)) { retryAction.run() }
            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.dull_yellow))
        }

        // Differs from showSnackbarInActivityBinding only in the red message color.
        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.red))

        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.home_search))

        val params = snackbarView.layoutParams as FrameLayout.LayoutParams

        params.gravity = Gravity.TOP

        params.topMargin = snackbar.context.resources.getDimensionPixelSize(R.dimen.dp38)

        snackbarView.layoutParams = params

        snackbar.show()
    }

    /**
     * Converts an object to an instance of a clazz through its JSON tree
     *
     * @param data  source object
     * @param clazz class type
     * @return object
     */
    fun convertObject(data: Any?, clazz: Class<*>): Any? {
        // Round-trips the object through Gson's JSON tree, so only fields Gson serializes carry
        // over to the new clazz instance; null data gives null.
        return if (data != null) Gson().fromJson(Gson().toJsonTree(data), clazz) else null
    }


    /**
     * Serializes an object to a json string
     *
     * @return json string
     */
    fun toJson(data: Any): String {
        return gson.toJson(data)
    }

    /**
     * Writes the package's first-install time as an ISO string only when no date is stored yet,
     * then always returns the stored value, so an existing date is never replaced; a null read
     * gives "".
     */
    fun getOrStoreInstallDate(context: Context): String {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfoCompat(packageName, 0)
        val firstInstallTime = packageInfo.firstInstallTime

        val existing = PrefUtils.getInstallDate()
        if (existing.isNullOrEmpty()) {
            PrefUtils.setInstallDate(DateFormatter.formatIsoFromMillis(firstInstallTime))
        }
        return PrefUtils.getInstallDate() ?: ""
    }

    /**
     * Uppercases the first character and lowercases the rest, so "hELLO" gives "Hello"; value must
     * be non-empty, since substring(0, 1) throws on "".
     */
    fun capitalizeFirst(value: String): String {
        return value.substring(0, 1).uppercase() + value.substring(1).lowercase()
    }

    /**
     * Splits on delimiter, uppercases only the first character of each word and rejoins with
     * separator, so ("foo_bar", "_", " ") gives "Foo Bar"; the rest of each word keeps its case.
     */
    fun capitalizeWords(string: String, delimiter: String = " ", separator: String = " "): String {
        return string.split(delimiter).joinToString(separator) { word -> word.replaceFirstChar { it.uppercase() } }
    }

    /**
     * Inserts dots by length: "1234" gives "1.234", "123456" gives "123.456", "1234567" gives
     * "1.234.567" (the second insert at 5 counts the first dot) and "12345678" gives "12.345.678";
     * other lengths come back unchanged, and null, empty or the text "null" give "0".
     */
    fun formatPhoneNumber(phoneNumber: String?): String {
        return try {
            if (phoneNumber.isNullOrEmpty() || phoneNumber == "null") return "0"
            val stringBuilder = StringBuilder(phoneNumber)
            return when (stringBuilder.length) {
                4 -> stringBuilder.insert(1, ".").toString()
                5 -> stringBuilder.insert(2, ".").toString()
                6 -> stringBuilder.insert(3, ".").toString()
                7 -> {
                    stringBuilder.insert(1, ".")
                    stringBuilder.insert(5, ".").toString()
                }
                8 -> {
                    stringBuilder.insert(2, ".")
                    stringBuilder.insert(6, ".").toString()
                }
                else -> return stringBuilder.toString()
            }
        } catch (th: Exception) {
            "0"
        }
    }

    /**
     * Targets one mail app by its package name with ACTION_SEND; when that app is absent
     * startActivity throws ActivityNotFoundException, which is caught and printed.
     */
    fun Context.sendGmail(text: String, subject: String, emailId: String = "support@sonora.example") {
        try {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.setPackage("com.google.android.gm")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, text)
            emailIntent.type = "plain/text"
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * When showIcon is true, three spaces are prefixed and the icon span covers only the first,
     * leaving two spaces between icon and text; otherwise the text is set unchanged, null
     * included.
     */
    fun TextView.setTextWithIcon(text: String?, showIcon: Boolean?, drawableRes: Int) {
        var description: CharSequence? = text
        if (showIcon == true) {
            val textWithIcon = SpannableString("   ${text ?: ""}")
            val d: Drawable? = ContextCompat.getDrawable(context, drawableRes)
            d?.let {
                // The drawable needs bounds before it can be drawn inside a span, so it gets its
                // intrinsic size.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
            textWithIcon.setSpan(
                IconSpan(d),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            description = textWithIcon
        }
        this.text = description
    }

    /**
     * Picks the largest binary unit whose one-decimal value stays below 1024: each upper bound is
     * the last byte count that still prints at most 1023.9, so 1048524 prints "1023.9 KiB" while
     * 1048525 prints "1.0 MiB"; negative inputs and Long.MIN_VALUE give "N/A".
     */
    fun formatBytesBinary(bytes: Long): String {
        return if (bytes != Long.MIN_VALUE && bytes >= 0L) {
            if (bytes < 1024L) {
                "$bytes B"
            } else if (bytes <= 1048524L) {
                // String.format uses the default locale, so the decimal separator follows the
                // device language.
                String.format("%.1f KiB", bytes.toDouble() / 1024)
            } else if (bytes <= 1073689395L) {
                String.format("%.1f MiB", bytes.toDouble() / 1048576)
            } else if (bytes <= 1099457940684L) {
                String.format("%.1f GiB", bytes.toDouble() / 1073741824)
            } else if (bytes <= 1125844931261235L) {
                String.format("%.1f TiB", bytes.toDouble() / 1099511627776L)
            } else if (bytes <= 1152865209611504844L) {
                // For PiB and EiB the value is first shifted right by 10 or 20 bits and then
                // divided by 2^40, which gives the same ratio as dividing by 2^50 or 2^60.
                String.format("%.1f PiB", (bytes shr 10).toDouble() / 1099511627776L)
            } else {
                String.format("%.1f EiB", (bytes shr 20).toDouble() / 1099511627776L)
            }
        } else {
            "N/A"
        }
    }

    fun scheduleRetentionCheck(days: Int) {
        var shouldReturn = false
        if (PrefUtils.isLoggedIn()) {
            val createdAt = PrefUtils.getUser()?.createdAt
            // Guests and users with a null or empty createdAt skip the age test, so shouldReturn
            // stays false for them.
            var isCreatedAtEmpty = true
            if (createdAt != null) {
                isCreatedAtEmpty = createdAt.isEmpty()
            }

            if (!isCreatedAtEmpty) {
                val parsed = DateFormatter.parseIsoToMillis(
                    PrefUtils.getUser()?.createdAt
                )
                val createdAtMillis = Date(parsed).time

                val diff = Date(System.currentTimeMillis()).time - createdAtMillis
                // Whole days since createdAt, floored by integer division.
                val daysDiff = diff / (1000 * 60 * 60 * 24)

                // accounts older than four weeks are not checked
                if (daysDiff > 28) {
                    shouldReturn = true
                }
            }
        }

        if(!shouldReturn){
            kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch {
            }
        }
    }

    fun submitEventPost(event: EventPost, isRetry: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
        }
    }

    /**
     * Splits seconds into minutes within the hour and seconds within the minute, padding each to
     * two digits: 3725 s gives h = 1, m = 62, minutes = 2, s = 5, so includeHours returns "02:05"
     * with the hour dropped, and otherwise "02 Menit"; 3600 s gives "00 Detik".
     */
    fun formatTimeString(seconds: Long, includeHours: Boolean = false): String {
        val m = TimeUnit.SECONDS.toMinutes(seconds)
        val h = TimeUnit.SECONDS.toHours(seconds)
        val minutes = (m - (60 * h)).toString()

        val s = (
                TimeUnit.SECONDS.toSeconds(seconds) -
                        (
                                TimeUnit.SECONDS.toMinutes(seconds) * 60
                                )
                )
        val sec = (s).toString()
        val minuteStr = if (minutes.toLong() < 10) "0$minutes" else minutes
        val secStr = if (sec.toLong() < 10) "0$sec" else sec

        return if (includeHours)
            "$minuteStr:$secStr"
        else
            if (minutes.toLong() > 0) {
                "$minuteStr Menit"
            } else "$secStr Detik"
    }

    /**
     * Returns whole minutes with "mnt" below an hour, whole hours with "jam" while the hour count
     * has at most five digits, and months with "bln" beyond that; 5400 s gives ("1", "jam") and
     * 3540 s gives ("59", "mnt").
     */
    fun formatDurationPair(seconds: Long): Pair<String, String> {
        val minutes = seconds / 60
        val hours = seconds / 3600
        return when {
            minutes <60 ->{
                Pair(minutes.toString(), "mnt")
            }
            hours.toString().length <=5 ->{
                Pair(hours.toString(), "jam")
            }
            else -> {
                // toDays floors first, so months = floor(whole days / 30.417); the ("0", "mnt")
                // fallback applies only when that floor is 0.
                val months = (TimeUnit.SECONDS.toDays(seconds)/30.417).toInt()
                if(months > 0)
                    Pair(months.toString(), "bln")
                else Pair("0", "mnt")
            }
        }
    }

    fun List<Purchase>.mapPurchasesToCoins(): List<CoinPurchase> {
        // One CoinPurchase per Purchase, in the same order.
        return map { CoinPurchase(it) }
    }

    /**
     * The JvmName keeps this extension apart from isValidIndex(list, index), since both compile to
     * the same static signature on the JVM.
     */
    @JvmName("isValidIndexOf")
    fun List<*>.isValidIndex(index: Int): Boolean {
        // True only for 0 until size, so negative indexes and size itself give false.
        return index >= 0 && index < size
    }

    fun isAudioType(contentType: String?): Boolean{
        // Exact, case-sensitive match on the two content type strings; null gives false.
        return contentType == "audiobook" || contentType == "audioseries"
    }

    fun isProductionBuild(): Boolean {
        return "production".equals("production", ignoreCase = true)
    }

    fun mapScreenToEntity(screenName: String): String {
        // Lowercases with Locale.ROOT so the device language cannot change the match; "live" and
        // "livehome" both map to "livestream", and unknown names to "".
        val keyToCheck = screenName.lowercase(Locale.ROOT)
        return when (keyToCheck) {
            "podcast" -> "podcast"
            "audioseries" -> "audioseries"
            "audiobook" -> "audiobook"
            "radio" -> "radio"
            "live","livehome" -> "livestream"
            else -> ""
        }
    }

    /**
     * The ad break tracker is asked first, so a type it counts as mid roll wins even if it is 0 or
     * -1; otherwise 0 is pre roll, -1 post roll, and null or anything else "".
     */
    fun getAdRollType(type: Int?):String{
        val adBreakTracker = AdsManager.getAdBreakTracker()
        return if(type!=null && adBreakTracker.isMidRoll(type))
            "mid roll"
        else if(type!=null && type == 0)
            "pre roll"
        else if(type!=null && type == -1)
            "post roll"
        else
            ""
    }

    /**
     * manualSize lets filterQueueList pass a count it already has; only MANUAL and PLAYING
     * priority items are counted, so 20 manual and 25 playing leave 5 slots, while 30 and 25 give
     * remaining -5 and therefore 1.
     */
    fun getAvailableQueueSlots(manualSize: Int? = null): Int {
        val manualCount = manualSize ?: PlayerQueue.getItems().filter { it.priority == Priority.MANUAL.type }.size

        val autoQueue = PlayerQueue.getItems().filter { it.priority == Priority.PLAYING.type }
        val autoSize = autoQueue.size

        // the queue holds at most 50 items; at least one slot is always offered
        val max = 50
        val remaining = max - (manualCount + autoSize)

        val slotWillAdd = when {
            remaining <= 0 -> 1
            remaining <= max -> remaining
            else -> max
        }

        return slotWillAdd
    }

    /** The last index a new queue can start at: filterQueueList keeps only the first free-slot count of items. */
    fun getMaxStartIndex(): Int = getAvailableQueueSlots() - 1

    /**
     * Rejects everything with an empty list and the R.string.queue_is_already_full snackbar only
     * when 50 manual items fill a 50-item queue; otherwise it cuts list down to the free-slot
     * count.
     */
    fun <T> filterQueueList(
        ctx: Context,
        list: List<T>,
    ): List<T> {
        val manualQueue = PlayerQueue.getItems().filter { it.priority == Priority.MANUAL.type }
        val manualCount =  manualQueue.size
        val availableSlot = PlayerQueue.getItems().size
        if(manualCount == 50 && availableSlot == 50){
            val message = ctx.getString(R.string.queue_is_already_full)
            showSnackbarInActivity(ctx,message)
            return mutableListOf()
        }

        val slotWillAdd = getAvailableQueueSlots(manualCount)

        // Always returns a new mutable copy, so 10 items with 3 free slots give the first 3; a
        // queue full of non-manual items still lets one item through, since the slot count is
        // never below 1.
        return if(list.size>slotWillAdd) list.subList(0, slotWillAdd).toMutableList() else list.toMutableList()
    }

    fun checkPlayServices(activity: Activity) {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        // A result of 0 means usable. Otherwise a dialog is shown when
        // googleAPI.isUserResolvableError accepts the code, and a toast when it does not.
        if (result != 0) {
            if (googleAPI.isUserResolvableError(result)) {
                // 989 is passed as the request code for the resolution dialog; getErrorDialog may
                // return null, hence the safe call.
                googleAPI.getErrorDialog(activity, result, 989)?.show()
            } else {
                Toast.makeText(activity, "Google play services not in usable state", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun isPlayServicesAvailable(context: Context): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        // 0 is ConnectionResult.SUCCESS; every other code, including ones the user could resolve,
        // gives false.
        return result == 0
    }

    /**
     * Returns "" up to 9999; above that it divides by 1000 until the value drops below 1 and uses
     * that count minus one as the index, so 12,000 takes two divisions and picks index 1, and
     * 5,000,000 takes three and picks index 2.
     */
    fun getCompactSuffix(number: Number): String {
        var tempSuffixIndex = 0
        var tempCalcValue = number.toFloat()
        var result = ""

        if (tempCalcValue > 9999) {
            while (tempCalcValue >= 1) {
                tempCalcValue /= 1000
                tempSuffixIndex++
            }
            result = unitSuffixes[tempSuffixIndex - 1]
        }
        return result
    }
    /**
     * Indexed by the number of thousand-divisions; index 0 is the empty suffix.
     */
    private val unitSuffixes = arrayOf("","rb", "jt", "m")

    /**
     * Up to 9999 prints the whole part with dot grouping; above that it divides by 1000 while the
     * result stays at least 1, rounds up to one decimal and formats with "#.#", so 12,340 becomes
     * 12.34, then 12.4, then "12.4" plus the index-1 suffix, and 15,000 prints "15" because #.#
     * drops a zero decimal.
     */
    fun formatCount(number: Number, isCompact:Boolean = true): String {
        var tempSuffixIndex = 0
        var tempCalcValue = number.toFloat()

        if (tempCalcValue <= 9999) {
            return formatWithCommas(tempCalcValue.toInt())
        }
        while (tempCalcValue / 1000 >= 1) {
            tempSuffixIndex++
            tempCalcValue /= 1000
        }

        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator follows the device language.
        val df: DecimalFormat = DecimalFormat("#.#")

        return if(isCompact) String.format("%s%s", df.format( BigDecimal(tempCalcValue.toString()).setScale(1, RoundingMode.UP).toDouble() ) , unitSuffixes[tempSuffixIndex]) else String.format("%s", df.format( BigDecimal(tempCalcValue.toString()).setScale(1, RoundingMode.UP).toDouble() ))
    }

    fun formatWithCommas(n: Int): String {
        // %,d groups digits with the locale's separator, then commas become dots, so 1234567 gives
        // "1.234.567" under a locale that groups with commas.
        return String.format("%,d", n).replace(",", ".")
    }

    /**
     * Above 999 it divides by 1000 and rounds up to one decimal: 1234 becomes 1.234, then 1.3, so
     * "1.3k"; 2000 gives "2.0k" because Double.toString keeps one decimal; null gives "0".
     */
    fun formatKiloCount(n: Int?): String {
        return if(n==null){
            "0"
        }else if (n > 999) {
            val tempCalcValue = n.toDouble() / 1000
            BigDecimal(tempCalcValue.toString()).setScale(1, RoundingMode.UP).toDouble().toString().plus("k")
        } else {
            n.toString()
        }
    }

    /**
     * Above 9999 it divides by 10,000 and above 999 by 1000, both rounded up to one decimal with
     * no suffix: 12,345 gives "1.3" and 1,500 gives "1.5"; null gives "0".
     */
    fun formatCompactCount(n: Int?): String {
        return if(n==null){
            "0"
        }else if (n > 9999) {
            val tempCalcValue = n.toDouble() / 10000
            BigDecimal(tempCalcValue.toString()).setScale(1, RoundingMode.UP).toDouble().toString()
        } else if(n > 999){
            val tempCalcValue = n.toDouble() / 1000
            BigDecimal(tempCalcValue.toString()).setScale(1, RoundingMode.UP).toDouble().toString()
        }
        else
            n.toString()
    }

    fun calculateProgressPercent(progress: Long?, total: Long?): Int {
        // Truncates toward zero, so 1 of 3 gives 33; null, zero or negative inputs give 0, and
        // progress above total gives more than 100.
        if (progress != null && total != null && progress > 0L && total > 0L) {
            return (progress.toFloat() / total * 100).toInt()
        }
        return 0
    }

    fun getChannelUserNames(channel: Channel?): String{
        // Keeps only non-empty display names, with filterIsInstance narrowing the type to String;
        // a null channel or user list gives "".
        val listAuthor = channel?.users?.map { it.displayName }?.filter { !it.isNullOrEmpty() }?.filterIsInstance<String>()
        return if (listAuthor == null) "" else formatAuthorList(ArrayList(listAuthor))
    }

    /** Transaction types the coin history lists (by name). */
    fun getHistoryTransactionTypes(): List<String> = TransactionType.values().map { it.name }

    /** Transaction types of a store subscription (shown by the subscription transaction sheet). */
    fun getSubscriptionTransactionTypes(): List<String> = listOf("SUBSCRIPTION")

    /** Locks a text field (an existing username): neither the layout nor its edit text takes input. */
    fun disableTextField(layout: com.google.android.material.textfield.TextInputLayout) {
        layout.isEnabled = false
        layout.editText?.isEnabled = false
    }

    fun getPurchaseSubTypeValues(type: TransactionType):List<Any?>{
        // PURCHASE yields every PurchaseSubTypes value in enum order; any other type yields an
        // empty list.
        return if(type == TransactionType.PURCHASE) PurchaseSubTypes.values().map { it.value }  else listOf()
    }

    fun formatSiBytes(byte: Long): String {
        // Decimal SI units: magnitudes under 1000 print as plain bytes, and negative sizes are
        // handled symmetrically.
        val thresh = 1000L
        if (byte > -thresh && byte < thresh) return "$byte B"

        val ci: CharacterIterator = StringCharacterIterator("kMGTPE")
        var tempByte = byte
        // Dividing until the magnitude is under 999,950 keeps the printed value below 1000.0,
        // since 999,950 would round up to "1000.0 kB"; 1,500,000 loops once to 1500 with prefix M
        // and prints "1.5 MB", while 999,949 prints "999.9 kB".
        while (tempByte <= -999950 || tempByte >= 999950) {
            tempByte /= thresh
            ci.next()
        }
        return String.format("%.1f %cB", tempByte / 1000.0, ci.current())
    }

    fun parseCatalogContact(catalogString: String?): CatalogContact? {
        return if (catalogString != null) {
            // The text is parsed as a JSONObject first, so malformed input throws JSONException
            // out of this method; the object is then re-serialized and mapped by Gson, and null
            // input gives null.
            val mJsonObject = JSONObject(catalogString)
            Gson().fromJson(mJsonObject.toString(), CatalogContact::class.java) as CatalogContact

        } else {
            null
        }
    }

     fun isActivityInTask(ctx: Context, clazz: Class<*>): Boolean {
        // Scans this app's own tasks and returns true as soon as any task's base activity has
        // clazz's name; a missing ActivityManager gives false.
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val tasks = am?.appTasks ?: arrayListOf()
        for (task in tasks) {
            if (task.taskInfo.baseActivity?.className == clazz.name) {
                return true
            }
        }
        return false
    }

    fun isPackageInstalled(context: Context, packageString: String): Boolean {
        val packageManager = context.packageManager
        // Only existence is checked: NameNotFoundException means not found. From Android 11,
        // package visibility rules limit which packages this lookup can see.
        return try {
            packageManager.getPackageInfoCompat(packageString, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun handleDeepLink(branchData: JSONObject?) {
        // Everything runs in one try; an exception at any step silently skips the rest while
        // earlier writes, such as the stored referrer, remain.
        try {
            val entityId = branchData?.getStringOrDefault("deep_link_value")

            val entityType = branchData?.getStringOrDefault("deep_link_sub1")
            val entitySubType = branchData?.getStringOrDefault("deep_link_sub2")

            val referrerUserId = branchData?.getStringOrDefault("deep_link_sub4")
            val linkType = branchData?.getStringOrDefault("deep_link_sub4")
            // Any entity type containing "link" counts as internal, which blocks referrer storage
            // and blanks referrerId in the logged event.
            val isIntenalLink = entityType?.contains("link") == true

            val userReffered = PrefUtils.getReferrerUserId()

            // The referrer is stored only when none is stored yet, so the first link that carries
            // one wins and is also set as a user property.
            if(userReffered.isNullOrEmpty() && !referrerUserId.isNullOrEmpty() && !isIntenalLink){
                PrefUtils.setReferrerUserId(referrerUserId)
                BaseApplication.getAnalyticsManager().setUserProperty("referrerUserId", PrefUtils.getReferrerUserId())
            }
            val campaignName = branchData?.getStringOrDefault("campaign")
            // The channel prefers af_channel, then media_source, and is "" when both are empty.
            val channel = if (!branchData?.getStringOrDefault("af_channel").isNullOrEmpty()) {
                branchData?.getStringOrDefault("af_channel")
            } else if (!branchData?.getStringOrDefault("media_source").isNullOrEmpty()) {
                branchData?.getStringOrDefault("media_source")
            } else ""

            // Nothing is routed or logged unless both deep_link_value and deep_link_sub1 are
            // present.
            if (entityId != null && entityType != null) {

                val intent = Intent()
                // EVENT_ID comes from getNotificationEventId, so deep links use the same routing
                // names as notifications; a missing subtype is passed as "".
                intent.putExtra("EVENT_ID", getNotificationEventId(entityType,entitySubType ?: "") )
                intent.putExtra("ENTITY_ID", entityId)
                intent.putExtra("ENTITY_TYPE", entityType)
                intent.putExtra("ENTITY_SUB_TYPE", entitySubType)

                intent.putExtra("intent_campaign_name",campaignName)
                intent.putExtra("intent_channel", channel)
                intent.putExtra("link_type", linkType)

                intent.action = "OPEN_INDEX_ACTION"
                // The intent is stored on the application for later routing rather than started
                // here.
                BaseApplication.getApplication().setDeepLinkIntent(intent)


                // The first resolved link after install reports "install" and clears the
                // first-open flag; every later one reports "app open".
                val type = if (PrefUtils.isFirstOpen()) {
                    PrefUtils.setFirstOpen(false)
                    "install"
                } else
                    "app open"
                // Logged-in users report their account id, guests their guest id, and "" when it
                // is missing.
                val userId = if (PrefUtils.isLoggedIn())
                    PrefUtils.getUser()?.id ?: ""
                else
                    PrefUtils.getGuestUserId() ?: ""
                val bundle = Bundle()
                bundle.putString("type", type)
                bundle.putString("referrerId", if(isIntenalLink) "" else referrerUserId)
                bundle.putString("userId", userId)

                AnalyticsLogger.logEvent(
                    "deeplink_resolved",
                    bundle
                )

                // Posting EventMessage with code 193 tells EventBus subscribers that a deep-link
                // intent is waiting.
                EventBus.getDefault().post(EventMessage("", 193))
            }
        } catch (e: Exception) {
        }
    }

    fun isHeadsetConnected(context: Context): Boolean {
        // A missing AudioManager counts as no headset.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager ?: return false

        // Only output devices are scanned; wired headphones and headsets and Bluetooth A2DP and
        // SCO outputs count, while other outputs such as USB or HDMI do not.
        val deviceInfoList = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for(device in deviceInfoList) {
            if(device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            ) {
                return true
            }
        }
        return false
    }

    fun getNotificationEventId(entityType: String, entitySubType: String): String {
        // "catalog" further splits on subtype, "post" picks reply or comment, page, segment,
        // collection and transaction all share OPEN_PAGE, and unknown types open the notification
        // center.
        when (entityType) {
            "user" -> {
                return "OPEN_USER_PAGE"
            }
            "content" -> {
                return "OPEN_CONTENT_PAGE"
            }
            "genre" -> {
                return "OPEN_GENRE_PAGE"
            }
            "post" -> {
                return if(entitySubType == "reply")
                    "OPEN_POST_REPLY"
                else
                    "OPEN_POST_COMMENT"
            }
            "livestream" -> {
                return "OPEN_LIVE_DETAIL_PAGE"
            }
            "catalog" -> {
                return when (entitySubType) {
                    "radio" -> {
                        "OPEN_RADIO_PAGE"
                    }
                    "audiobook" -> {
                        "OPEN_AUDIO_BOOK_PAGE"
                    }
                    "audioseries" -> {
                        "OPEN_AUDIO_SERIES_PAGE"
                    }
                    else -> {
                        "OPEN_CATALOG_PAGE"
                    }
                }
            }
            "page" -> {
                return "OPEN_PAGE"
            }
            "link" -> {
                return "OPEN_IN_APP_BROWSER"
            }
            "playlist" -> {
                return "OPEN_PLAY_LIST_PAGE"
            }
            "segment" -> {
                return "OPEN_PAGE"
            }
            "collection" -> {
                return "OPEN_PAGE"
            }
            "transaction" -> {
                return "OPEN_PAGE"
            }
            else -> {
                return "OPEN_NOTIFICATION_CENTER"
            }
        }
    }

    /**
     * Case-insensitive via Locale.ROOT lowercasing of both texts; each match gets bold and white
     * spans, and the search resumes one character after the start of each match, so "aa" in "aaa"
     * marks both overlapping hits.
     */
    fun highlightMatches(text: String, tv: TextView) {
        val searchText = text.lowercase(Locale.ROOT)
        val fulltext: String = tv.text.toString().lowercase(Locale.ROOT)
        var startPos = 0
        var index = fulltext.indexOf(searchText, startPos)
        val sp: Spannable = SpannableString(tv.text)
        while (startPos < fulltext.length && index != -1) {
            index = fulltext.indexOf(searchText, startPos)
            if (index == -1) break
            sp.setSpan(StyleSpan(Typeface.BOLD), index, index + searchText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(ForegroundColorSpan(Color.WHITE), index, index + searchText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The same Spannable is set again after each match, so the final text carries every
            // span.
            tv.setText(sp, TextView.BufferType.SPANNABLE)
            startPos = index + 1
        }
    }

    /**
     * Fills one home segment from the cards of category: each card is also stored in CardRegistry
     * by id, its first container's first action supplies the url and an optional linkType, and its
     * IMAGE widget supplies the image and widget id.
     */
    fun loadSegmentContent(
        ctx: Context,
        category: String,
        position: Int,
        segmentList: ArrayList<out HomeSegment?>,
        adapter: SegmentAdapter?
    ) {
        // -1 means there is no segment to fill, so nothing changes.
        if (position == -1) {
            return
        }
        try {
            val cardData = MoECardHelper.getCardsForCategory(ctx, category)
            val list = ArrayList<HomeContent>()
            if (!cardData?.cards.isNullOrEmpty()) {
                cardData?.cards?.forEach { card ->
                    CardRegistry.getCards()[card.cardId] = card
                    // Only the first container is read; a card with no containers throws
                    // IndexOutOfBoundsException, which the handler below catches.
                    val container = card.template.containers[0]
                    val content = HomeContent(card.cardId)
                    if (container.actionList.isNotEmpty()) {
                        // The cast expects the first action to be a NavigationAction; any other
                        // type throws ClassCastException, which the generic handler catches.
                        content.url = (container.actionList[0] as NavigationAction).navigationUrl
                    }
                    if (container.actionList.isNotEmpty()) {
                        val action = container.actionList[0] as NavigationAction
                        if (action.keyValuePairs.isNotEmpty()) {
                            (action.keyValuePairs["linkType"] as? String)?.let { content.type = it }
                        }
                    }
                    // When several IMAGE widgets exist, the last one wins.
                    for (widget in container.widgets) {
                        if (widget.widgetType == WidgetType.IMAGE) {
                            content.image = widget.content
                            content.moEngageImageWidgetId = widget.id
                        }
                    }
                    list.add(content)
                }
                // Existing segment content is replaced and only that row is rebound.
                segmentList[position]?.content = list
                adapter?.notifyItemChanged(position)
            } else {
                // With no cards the segment is removed, which shifts every later position down by
                // one for the list and the adapter.
                segmentList.removeAt(position)
                adapter?.notifyItemRemoved(position)
            }
        } catch (e: IndexOutOfBoundsException) {
            // Both handlers log and fall back to a full notifyDataSetChanged, since segmentList
            // may have changed before the failure.
            logError(e)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            logError(e)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun logError(throwable: Throwable) {
        android.util.Log.e("AppUtils", throwable.message, throwable)
    }

    /**
     * Splits value into chunkSize pieces logged as part1, part2 and so on beside url in one
     * analytics event, so "abcdefg" with 3 gives abc, def and g; a null value logs nothing.
     */
    fun logChunkedEvent(eventName: String, url: String?, value: String?, chunkSize: Int) {
        val parts = value?.chunked(chunkSize)
        if (parts != null && chunkSize.isPositive()) {
            val bundle = Bundle()
            bundle.putString("url", url)
            parts.forEachIndexed { index, part ->
                bundle.putString("part" + (index + 1), part)
            }
            AnalyticsLogger.logEvent(eventName, bundle)
        }
    }

    /**
     * Greys the box, hint and text through resources and disables only the inner edit text,
     * leaving the layout itself enabled.
     */
    fun TextInputLayout.setDisabledStyle() {
        setBoxBackgroundColor(ContextCompat.getColor(context, R.color.disabled_field))
        setHintTextAppearance(R.style.TextInputHintDisabled)
        editText?.setTextColor(ContextCompat.getColor(context, R.color.disabled_field_text))
        editText?.isEnabled = false
    }

    fun startActivityByName(ctx: Context, activityToStart: String) {
        try {
            // Resolves the activity class by reflection; an unknown name or a failed start is
            // caught by the generic handler and printed.
            val activityClass = Class.forName(activityToStart)
            ctx.startActivity(Intent(ctx, activityClass))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openAppSettings(ctx: Context) {
        // Opens this app's system details page through a package: URI; no NEW_TASK flag is added,
        // so ctx is expected to be an activity.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", ctx.packageName, null)
        intent.data = uri
        ctx.startActivity(intent)
    }

    /**
     * Rebuilds the URL from scheme, encoded authority and path only, dropping query and fragment;
     * null, empty or unparseable input gives null.
     */
    fun stripQueryParams(url: String?): Uri? {
        var uri: Uri? = null
        if (!url.isNullOrEmpty()) {
            try {
                val parsed = Uri.parse(url)
                uri = Uri.Builder().scheme(parsed.scheme).encodedAuthority(parsed.encodedAuthority)
                    .path(parsed.path).build()
            } catch (e: Exception) {
            }
        }
        return uri
    }

    fun shareAgoraLog(ctx: Context){
        try {
            // The log path is built under the external cache directory, and the file is shared
            // only when it exists.
            val logFilePath= (ctx.externalCacheDir).toString() + "/log/agora-rtc.log"
            val outputFile = File(logFilePath)
            if (outputFile.exists()) {
                shareLogFile(outputFile, ctx)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Method to dump logcat to a log file
    fun dumpLogcatAndShare(ctx: Context) {
        try {
            val outputFile = File(ctx.getExternalFilesDir(null).toString() + "/logcat.txt")
            // The previous dump is deleted and recreated so the new file starts empty.
            if (outputFile.exists()) {
                outputFile.delete()
            }
            outputFile.createNewFile()

            // logcat -d writes the current buffer to the file and exits, and waitFor blocks the
            // calling thread until it does.
            val cmd = "logcat -d -f " + outputFile.absolutePath
            Runtime.getRuntime().exec(cmd).waitFor()
            if (outputFile.exists() && outputFile.canRead()) {
                shareLogFile(outputFile, ctx)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun shareLogFile(outputFile: File, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        var path: Uri? = null
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // From N on, the file is exposed as a FileProvider content URI under packageName +
        // ".provider" with a read grant; getUriForFile throws IllegalArgumentException when the
        // provider's paths do not cover the file. Older releases use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(context, context.packageName + ".provider", outputFile)
            intent.setDataAndType(path, "text/plain")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            path = Uri.fromFile(outputFile)
            intent.setDataAndType(path, "text/plain")
        }

        // Intent.setType clears the data set just above, so the file reaches the receiving app
        // only through EXTRA_STREAM below.
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@sonora.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "LogFile")
        intent.putExtra(Intent.EXTRA_TEXT, "Sonora Log\nApp Version:3.43.2")
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, path)
        }
        context.startActivity(Intent.createChooser(intent, "Send feedback..."))
    }

    /**
     * From N, removefg picks STOP_FOREGROUND_REMOVE, which removes the notification, or
     * STOP_FOREGROUND_DETACH, which keeps it but unbinds it from the service; older releases use
     * the boolean overload.
     */
    fun Service.stopServiceForeground(removefg: Boolean){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(removefg) {
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
            }
            else
                stopForeground(Service.STOP_FOREGROUND_DETACH)
        }else
            stopForeground(removefg)
    }

    /**
     * Compares the old and new room and shows at most one snackbar: a generic update message when
     * two or more of title, description, chat wait time or newly allowed raise-hand changed, the
     * single change's own message when one did, and nothing otherwise.
     */
    fun notifyRoomChanges(
        existingRoom: LiveRoom?,
        roomData: LiveRoom?,
        ctx: Context,
        binding: ViewBinding
    ) {
        var count = 0

        val titleChanged = existingRoom?.title != roomData?.title
        val descriptionChanged = existingRoom?.description != roomData?.description
        val chatWaitTimeChanged = existingRoom?.data?.chatWaitTime != roomData?.data?.chatWaitTime
        // Counts only a switch to allowed; turning raise-hand off is not reported.
        val speakersAllowed = existingRoom?.data?.isRaiseHandAllowed != roomData?.data?.isRaiseHandAllowed &&
                roomData?.data?.isRaiseHandAllowed == true

        if (titleChanged) count += 1
        if (descriptionChanged) count += 1
        if (chatWaitTimeChanged) count += 1
        if (speakersAllowed) count += 1

        // The order title, description, speakers, chat wait matters only when one change is
        // present, because any two or more take the generic message.
        val countDown: String = when {
            titleChanged -> ctx.getString(R.string.live_room_title_updated)
            descriptionChanged -> ctx.getString(R.string.live_room_description_updated)
            speakersAllowed -> ctx.getString(R.string.host_allowed_speakers)
            chatWaitTimeChanged -> {
                val chatWaitTime = roomData?.data?.chatWaitTime ?: 0
                // A wait of 0 or less yields "", so lifting the limit shows nothing; 90 s goes
                // through formatTimeString as "01 Menit".
                if (chatWaitTime > 0) "Komentar telah dibatasi ${formatTimeString(chatWaitTime.toLong())} oleh Host" else ""
            }
            else -> ""
        }
        if(count>1) showSnackbarInActivityBinding(binding,ctx.getString(R.string.live_room_information_updated)) else if (countDown.isNotEmpty())showSnackbarInActivityBinding(binding,countDown)
    }
    /**
     * Title-cases the first non-space character after whitespace and lowercases the rest of each
     * word, so "hELLO wORLD" gives "Hello World"; null gives null.
     */
    fun toTitleCase(str: String?): String? {
        if (str == null) {
            return null
        }
        var space = true
        val builder = StringBuilder(str)
        val len = builder.length
        for (i in 0 until len) {
            val c = builder[i]
            if (space) {
                if (!Character.isWhitespace(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c))
                    if(c.toString() == "("){
                        val parIndex = str.indexOf("(")
                        if(str[parIndex].toString().uppercase(Locale.ROOT).isNotEmpty())
                        {
                            builder.setCharAt(parIndex, str[parIndex].toString().uppercase(Locale.ROOT)[0])
                        }
                    }
                    // A "(" at a word start keeps space set, so the next character is capitalized
                    // too and "(abc)" gives "(Abc)".
                    space = c.toString() == "("
                }
            } else if (Character.isWhitespace(c)) {
                space = true
            } else {
                builder.setCharAt(i, Character.toLowerCase(c))
            }
        }
        return builder.toString()
    }

    /**
     * Built on first access and then cached; getLazyListValue exposes it to Java under the name
     * lazyListValue.
     */
    private val lazyListValue: List<*> by lazy {
        listOf("Lstvw","LVT","LVTemplateV","LVTemplateAT","LTemVW","LiveMediaTemplateV","LiveMediaTemplateAT","LVAT","LAT")
    }

    @JvmName("lazyListValue")
    fun getLazyListValue() = lazyListValue

    private val lazyStringOne: String by lazy {
        "userScreenView"
    }

    @JvmName("lazyStringOne")
    fun getLazyStringOne() = lazyStringOne

    /**
     * Read once on first access, so a later change of device language is not seen until the
     * process restarts.
     */
    private val lazyStringTwo: String by lazy {
        Locale.getDefault().language
    }

    @JvmName("lazyStringTwo")
    fun getLazyStringTwo() = lazyStringTwo

    // The names most screens call the helpers above by.

    fun toSeconds(millis: Long?): Int = millisToSeconds(millis)

    /** Keeps an event post that could not be sent now in the event table (off the main thread), for EventWorker to upload later. */
    fun queueEventPost(eventPost: EventPost) {
        // Each call makes a new IO scope tied to no lifecycle, so the insert goes ahead even if
        // the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            BaseApplication.application.appDatabase.eventDao().addEvents(eventPost)
        }
    }

    /**
     * The JvmName keeps this plain overload apart from the TextView extension, which compiles to
     * the same static signature.
     */
    @JvmName("setTextWithIconOn")
    fun setTextWithIcon(textView: TextView, text: String?, showIcon: Boolean?, drawableRes: Int) =
        textView.setTextWithIcon(text, showIcon, drawableRes)

    fun getPercent(progress: Long?, total: Long?): Int = calculateProgressPercent(progress, total)

    /**
     * A null list gives false; otherwise the same bounds rule as the extension form.
     */
    fun isValidIndex(list: List<*>?, index: Int): Boolean = list != null && index in list.indices

    /**
     * The JvmName keeps this overload apart from the extension of the same name, which compiles to
     * the same static signature.
     */
    @JvmName("unwrapContext")
    fun unwrapContextBase(context: Context): Context = context.unwrapContextBase()

    /**
     * Named apart on the JVM because the extension has the same Context parameter once nullability
     * is erased.
     */
    @JvmName("findAppCompatActivityOf")
    fun findAppCompatActivity(context: Context?): AppCompatActivity? = context?.findAppCompatActivity()

    fun getPlayerController(context: Context?): PlayerController? = context?.findPlayerController()

    /** The player host (BasePlayerActivity) behind [context], or null on other screens. */
    fun getPlayerHost(context: Context?): PlayerHost? = context?.unwrapContextBase() as? PlayerHost

    /** The home activity behind [context], or null when the context belongs to another screen. */
    fun getHostActivity(context: Context): noice.app.modules.dashboard.activity.HomeActivity? =
        context.unwrapContextBase() as? noice.app.modules.dashboard.activity.HomeActivity

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null message shows an empty styled snackbar rather than nothing.
     */
    fun showMessage(context: Context, message: String?) = showSnackbarInActivity(context, message.orEmpty())

    fun showSnackbar(context: Context, message: String?) = showSnackbarInActivity(context, message.orEmpty())

    fun showSnackbar(binding: ViewBinding, message: String?) = showSnackbarInActivityBinding(binding, message.orEmpty())

    /**
     * Unlike the context and binding overloads, this one skips null views and null or empty
     * messages and applies no styling or top placement.
     */
    fun showSnackbar(view: View?, message: String?) {
        if (view == null || message.isNullOrEmpty()) return
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    fun showSnackBar(binding: ViewBinding, message: String) = showSnackbarInActivityBinding(binding, message)

    fun showSnackBar(view: View?, message: String?) = showSnackbar(view, message)

    /**
     * A listening time given in seconds as "<value> <unit>", as the profile shows it: whole minutes
     * ("mnt") under an hour, else whole hours ("jam"); more than five digits of hours switch to
     * months of 30.417 days ("bln").
     */
    fun formatListeningTime(listeningTimeSeconds: Long): String {
        // Minutes are floored below an hour, so 3599 s gives "59 mnt".
        if (listeningTimeSeconds < 3600) return "${listeningTimeSeconds / 60} mnt"
        val hours = listeningTimeSeconds / 3600
        if (hours.toString().length > 5) {
            // Whole days are divided by 30.417 and floored, so a 0 result falls back to "0 mnt".
            val months = (TimeUnit.SECONDS.toDays(listeningTimeSeconds) / 30.417).toInt()
            return if (months > 0) "$months bln" else "0 mnt"
        }
        // Hours are floored too, so 7200 s and 7199 s give "2 jam" and "1 jam".
        return "$hours jam"
    }
}
