/*
 * Shared Kotlin extension and helper functions for the app's UI: visibility, animation and click
 * debouncing, fragment and dialog bookkeeping, permission prompts, Flow collection, and small
 * null-tolerant number and string checks. Link handling turns HTML anchors and Route models into
 * EventBus OpenIndexEvent posts, in-app browser launches or external intents. Bottom navigation
 * styling reaches each item's icon and label through navIconSelector and navLabelSelector.
 * selectNavItem delegates to updateNavItemStyles. Shared state is the statLabels map plus the
 * EventBus and Analytics singletons; most other functions act only on their receiver and
 * arguments.
 */
package unnamed

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.LeadingMarginSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationBarItemView

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.dashboard.model.Route
import noice.app.modules.indexpages.model.OpenIndexEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.AppUtils.openAppSettings
import unnamed.AppUtils.unwrapContextBase as unwrap

import kotlin.coroutines.resume
import kotlin.math.max

/**
 * Maps stat type numbers 1 to 5 to display labels. getItemStatLabels hands out this same mutable
 * map, so any change a caller makes is seen by every later caller.
 */
private val statLabels: HashMap<Int, String> =
    hashMapOf(
        1 to "Durasi",
        2 to "Pendengar",
        3 to "Komentar",
        4 to "Reaksi",
        5 to "Bagikan"
    )

/**
 * Typed as plain function values so styleNavItems and updateNavItemStyles depend only on the
 * lookup shape, not on the selector objects.
 */
val navIconSelector: (NavigationBarItemView) -> View = NavIconSelector
val navLabelSelector: (NavigationBarItemView) -> View = NavLabelSelector

/**
 * Indents the first line by the view's measured width plus padding. Example: width 40 and padding
 * 8 give a 48 px first-line margin. With a null view the margin is 0 and the padding is dropped
 * too, because the whole sum is null.
 */
fun createIndentedSpannable(spannable: Spannable, view: View?, padding: Int, icon: Drawable?): SpannableString {
    val spannableString = SpannableString(spannable)

    val drawable = view?.measuredWidth?.plus(padding) ?: 0
    val leadingMarginSpan = LeadingMarginSpan.Standard(drawable, 0)
    // The paragraph span covers only the first character, or is zero-length for empty text. That
    // is enough to mark the first paragraph for LeadingMarginSpan.
    val length = if (spannableString.length > 0) 1 else 0

    icon?.let {
        setDrawableSpan(spannableString, icon, view)
    }

    spannableString.setSpan(leadingMarginSpan, 0, length, 0)
    return spannableString
}

/**
 * Returns null both when no view has the id and when the lookup throws; callers cannot tell the
 * two apart.
 */
fun View.findViewSafely(id: Int) = try {
    this.findViewById<View>(id)
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Starts the animation on every attach and clears it on detach. The listener is never removed, so
 * calling this twice on one view registers two listeners.
 */
fun View?.restartAnimationOnAttach(animation: Animation) {
    this?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            this@restartAnimationOnAttach.startAnimation(animation)
        }

        override fun onViewDetachedFromWindow(v: View) {
            this@restartAnimationOnAttach.clearAnimation()
        }
    })
}

/**
 * Matches a fragment whose tag equals tag, or equals the simple class name of this manager's
 * class. A fragment that is found but not added counts as false. An IllegalStateException from the
 * lookup also yields false.
 */
fun FragmentManager.isFragmentAddedByTag(tag: String): Boolean {
    try {
        val fragments = fragments
        val findFragment = fragments.find {
            (it?.tag == tag) || (it?.tag == this.javaClass.simpleName)
        }
        return findFragment?.isAdded ?: false
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
    return false
}

fun Boolean?.isFalse() = this == false

/**
 * Compares each fragment's fully qualified class name against exclusions. Returns true for a null
 * manager, no fragments, or when every fragment is excluded.
 */
fun FragmentManager?.allFragmentsExcluded(exclusions: ArrayList<String>): Boolean {
    val fragments = this?.fragments
    if (fragments.isNullOrEmpty()) return true

    val filtered = arrayListOf<Fragment?>()
    for (fragment in fragments) {
        val excluded = exclusions.map { it }.contains(fragment.javaClass.name)
        if (!excluded) {
            filtered.add(fragment)
        }
    }
    return filtered.isNullOrEmpty()
}

/** True when the manager holds a fragment whose class name is not in exclusions. */
fun FragmentManager?.isAnyFragmentNotExcludedInStack(exclusions: List<String>): Boolean =
    !allFragmentsExcluded(ArrayList(exclusions))

/**
 * Null on either side counts as 0, so null.isGreaterOrEqual(null) is true and
 * null.isGreaterOrEqual(1) is false.
 */
fun Int?.isGreaterOrEqual(compareWith: Int?) = (this ?: 0) >= (compareWith ?: 0)

fun Int?.isGreaterThanOne() = (this ?: 0) > 1

fun Int?.isPositive() = (this ?: 0) > 0

fun Long?.isLongMinusOne() = this != null && this == -1L

fun Int?.isIntMinusOne() = this != null && this == -1

fun Int?.isLessThan(compareWith: Int) = this.orZero() < compareWith

// Without a value, true when index is a multiple of bound
fun Int?.isBelowBound(index: Int, bound: Int) = if (this != null) this > index else index.mod(bound) == 0

/**
 * A null context reports the permission as not granted.
 */
fun Context?.hasPermission(permission: String) =
    this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Boolean?.isTrue() = this == true

fun Int?.isZero() = this != null && this == 0

fun Long?.isLongZero() = this != null && this == 0L

/**
 * Replaces every anchor span with one that draws without underline and routes the click. Internal
 * links on the open.noice.id host become a native deeplink event. Other internal links open the
 * in-app browser, and everything else goes to an external ACTION_VIEW intent.
 */
fun TextView.setHtmlWithLinks(htmlText: String, isTrack: Boolean, source: String?) {
    val spanned = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
    val spannable = SpannableString(spanned)

    val spans = spannable.getSpans(0, spanned.length, URLSpan::class.java)

    spans.forEach { urlSpan ->
        val start = spannable.getSpanStart(urlSpan)
        val end = spannable.getSpanEnd(urlSpan)
        spannable.removeSpan(urlSpan)

        val clickableUrlSpan = object : URLSpan(urlSpan.url) {

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // Both conditions must hold for the deeplink event. This branch returns early, so
                // these clicks are never sent to Analytics.
                if (urlSpan.url.contains("noice_target=internal") && urlSpan.url?.startsWith("open.noice.id", ignoreCase = true) == true) {
                    EventBus.getDefault().post(OpenIndexEvent("OPEN_NATIVE_DEEPLINK", Intent().apply { data = Uri.parse(urlSpan.url) }))
                    return
                } else  if (urlSpan.url.contains("noice_target=internal")) {
                    InAppBrowserActivity.start(widget.context.unwrap(), urlSpan.url, "")
                } else {
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not an activity. It is launched only when some activity resolves
                    // it, so an unhandled scheme is silently ignored.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.url)).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    if (intent.resolveActivity(BaseApplication.appContext.packageManager) != null) {
                        BaseApplication.appContext.startActivity(intent)
                    }
                }

                if (isTrack) Analytics.getInstance().apply {
                    addParam("source", source.orEmpty())
                    addParam("link detail", urlSpan.url)
                    send("description link clicked")
                }
            }
        }

        spannable.setSpan(clickableUrlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Without LinkMovementMethod the TextView would not deliver taps to the spans' onClick.
    movementMethod = LinkMovementMethod.getInstance()
    text = spannable
}

/**
 * Integer division at each step truncates. Example: 125000 ms becomes 125 s, then 2 minutes. Null
 * counts as 0.
 */
fun Long?.toMinutes() = this.orZeroLong().div(1000).div(60)

/**
 * Dispatches on entityType; any value other than the four listed does nothing. Link routes on the
 * open.noice.id host become deeplink events. Otherwise external sub-types go to
 * ShareHelper.openUrl and the rest to the in-app browser.
 */
fun Route.handleRouteClick(context: Context, extraData: ExtraData? = null) {
    apply {
        when (entityType) {
            "link" -> {
                if (entityId?.startsWith("open.noice.id", ignoreCase = true) == true) {
                    EventBus.getDefault().post(OpenIndexEvent("OPEN_NATIVE_DEEPLINK", Intent().apply { data = Uri.parse(entityId) }, extraData = extraData ?: null))
                } else {
                    if (entitySubType == "external") {
                        ShareHelper.openUrl(context.unwrap(), entityId.orEmpty())
                    } else {
                        InAppBrowserActivity.start(context.unwrap(), entityId.orEmpty(), "")
                    }
                }
            }
            "page" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_PAGE", Triple(entityId, "page", entitySubType)))
            }
            "themepage" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_THEME_PAGE", Pair(entityId, ""), pageSource = "bottom_nav_tab", extraData = extraData ?: null))
            }
            "segment" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_PAGE", Triple(entityId, "segment", entitySubType)))
            }
        }
    }
}

/**
 * Null and empty strings skip the callback.
 */
fun String?.ifNotEmpty(callback: (String) -> Unit) {
    this ?: return
    if (this.isNotEmpty()) callback.invoke(this)
}

// Sets the value directly on the main thread, posts it otherwise
fun <T> MutableLiveData<T>.dispatchValue(value: T) {
    if (Looper.getMainLooper().isCurrentThread) setValue(value) else postValue(value)
}

/**
 * Removes only one leading occurrence. Example: "//a" becomes "/a", and "/" alone becomes "".
 */
fun String.removeLeadingChar(c: Char): String {
    return if (this.startsWith(c)) {
        if (this.length <= 1) "" else this.substring(1)
    } else this
}

/**
 * Counts lines split on the platform line separator. When the count exceeds limit, every
 * whitespace character, newlines included, becomes a space, flattening the text into one line.
 * Example: "a\nb\nc" with limit 2 gives "a b c". With no separator property the count is 0 and the
 * text is kept as is.
 */
fun String?.limitLines(limit: Int): String? {
    if (this == null) return null
    val separator = System.getProperty("line.separator")
    val lineCount = if (separator != null) this.split(separator).size else 0

    if (lineCount > limit) {
        return this.replace("\\s".toRegex(), " ")
    }

    return this
}

fun Drawable.makeOpaque() {
    alpha = 255
}

/** Shows every tab's label, not only the selected tab's. */
fun BottomNavigationView.setNavLabelVisibility() {
    labelVisibilityMode = com.google.android.material.navigation.NavigationBarView.LABEL_VISIBILITY_LABELED
}

/**
 * Each item's view is cast to NavigationBarItemView, which throws if a menu id maps to another
 * view type. The icon view gets the dp64 by dp32 dimens as its size and dp4 padding on all sides.
 */
fun BottomNavigationView.styleNavItems() {
    val menu = menu
    for (i in 0 until menu.size()) {
        val view = findViewById<View>(menu.getItem(i).itemId)
        val item = view as NavigationBarItemView
        val iconView = navIconSelector.invoke(item)

        val params = iconView.layoutParams
        params.width = iconView.resources.getDimensionPixelSize(R.dimen.dp64)
        params.height = iconView.resources.getDimensionPixelSize(R.dimen.dp32)

        (iconView as? ImageView)?.setPadding(iconView.resources.getDimensionPixelSize(R.dimen.dp4), iconView.resources.getDimensionPixelSize(R.dimen.dp4), iconView.resources.getDimensionPixelSize(R.dimen.dp4), iconView.resources.getDimensionPixelSize(R.dimen.dp4))
    }
}

/**
 * Removing all callbacks and messages with a null token clears everything pending on this handler,
 * not just earlier calls of this function. Only the latest callback fires. A negative delay is
 * clamped to 0.
 */
fun Handler.resettableDelayCallBack(delayMillis: Long, callback: () -> Unit) {
    removeCallbacksAndMessages(null)
    postDelayed({
        callback()
    }, max(delayMillis, 0L))
}

/**
 * Guards against resuming a continuation that was already resumed or cancelled; a second resume
 * would throw.
 */
private fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (isActive) resume(value)
}

// Places the drawable over the last character of the text
fun setDrawableSpan(spannableString: SpannableString?, drawable: Drawable, view: View?) {
    // The icon is square, sized by dp20, or 0 when there is no view or context.
    val size = view?.context?.resources?.getDimensionPixelSize(R.dimen.dp20) ?: 0
    drawable.setBounds(0, 0, size, size)
    var start = 0
    if (spannableString != null && spannableString.length > 0) {
        // Example: for "Hello" (length 5) the icon span covers index 4 to 5. Empty text gives a
        // zero-length span at 0.
        start = spannableString.length - 1
    }
    spannableString?.setSpan(IconSpan(drawable), start, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun Drawable.fadeDrawable(duration: Long, alpha: Float) {
    // Animates from fully opaque to 255 times alpha, truncated. Example: 0.5 gives 127. The
    // "alpha" property is set through the drawable's setAlpha.
    ObjectAnimator.ofInt(this, "alpha", 255, (255 * alpha).toInt()).apply {
        this.duration = duration
        start()
    }
}

/**
 * Null and negative values both become 0.
 */
fun Int?.toNonNegative(): Int = if (this.orZero() < 0) 0 else this.orZero()

/**
 * Any animation already on the view is cleared before the new one is attached. The callback
 * receives the animated view once the animation ends.
 */
fun View?.animateWithCallback(animationId: Int, callback: (View?) -> Unit) {
    val animation = AnimationUtils.loadAnimation(this?.context, animationId)
    this?.clearAnimation()
    this?.animation = animation

    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            callback(this@animateWithCallback)
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    })

    animation.start()
}

fun Dialog?.setBottomSheetOnShow() {
    this?.setOnShowListener { dialog ->
        val dialogSet = dialog as BottomSheetDialog
        val bottomSheetDialog: FrameLayout? = dialogSet.findViewById(R.id.design_bottom_sheet)
        bottomSheetDialog?.let {
            val coordinatorLayout = bottomSheetDialog.parent as CoordinatorLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog)
            // Opens the sheet fully expanded. skipCollapsed makes a downward drag hide it instead
            // of stopping at the collapsed height.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.skipCollapsed = true
            coordinatorLayout.parent.requestLayout()
        }
    }
}

/**
 * Clicks within debounceTime of the previous accepted click are dropped. Example: with 600 ms, an
 * accepted click at 1000 and another at 1400 give 400 < 600, so the second is ignored.
 */
fun View.setDebouncedClickListener(debounceTime: Long = 600L, action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - lastClickTime < debounceTime) {
                return
            }
            action.invoke(v)
            // The timestamp is taken after action returns, so the window is measured from the end
            // of the handled click.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Skips showing when a fragment tagged tag, or tagged with this dialog's simple class name, is
 * already added. An IllegalStateException from show, such as after state is saved, is caught so
 * the call does nothing.
 */
fun DialogFragment.showDialogIfNotAdded(fragmentManager: FragmentManager, tag: String) {
    try {
        val fragments = fragmentManager.fragments
        val dialog = fragments.find {
            it?.tag == tag || (it?.tag == this.javaClass.simpleName)
        }
        if (dialog != null && dialog.isAdded) return
        this.show(fragmentManager, tag)

    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

/**
 * Does nothing when the tag is missing or the fragment is not a DialogFragment. Dismissing
 * allowing state loss avoids throwing after state is saved.
 */
fun FragmentManager.dismissDialogByTag(tag: String) {
    (this.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
}

/**
 * With rationale the primary button runs onLaunch; otherwise it opens app settings and onLaunch is
 * not called.
 */
fun Context.requestCameraPermission(shouldShowRationale: Boolean, onLaunch: () -> Unit) {
    showPermissionDialog(
        titleRes=if (shouldShowRationale) R.string.permission_title_camera_rationale else R.string.permission_title_camera_settings,
        descriptionRes=if (shouldShowRationale) R.string.permission_desc_camera_rationale else R.string.permission_desc_camera_settings,
        primaryButton= if (shouldShowRationale) R.string.beri_akses_kamera else R.string.ke_pengaturan,
        secondaryButton= if (shouldShowRationale) R.string.gak_dulu_ya else R.string.tutup,
        shouldOpenSettings=shouldShowRationale.not(),
        drawableId= R.drawable.permission_settings_camera) {
        onLaunch.invoke()
    }
}

/**
 * Collection runs until viewModelScope is cancelled.
 */
fun BaseViewModel.collectFlowInScope(flow: Flow<*>, collect: FlowCollector<Any?>) {
    viewModelScope.launch {
        flow.collect(collect)
    }
}

fun Context.requestMicPermission(shouldShowRationale: Boolean, onLaunch: () -> Unit) {
    showPermissionDialog(
        titleRes = if (shouldShowRationale) R.string.permission_title_mic_rationale else R.string.permission_title_mic_settings,
        descriptionRes = if (shouldShowRationale) R.string.permission_desc_mic_rationale else R.string.permission_desc_mic_settings,
        primaryButton = if (shouldShowRationale) R.string.beri_akses_mikrofon else R.string.ke_pengaturan,
        secondaryButton = if (shouldShowRationale) R.string.gak_dulu_ya else R.string.tutup,
        drawableId = R.drawable.permission_settings_mic,
        shouldOpenSettings = shouldShowRationale.not()
    ) {
        onLaunch.invoke()
    }
}

/**
 * Launched in the view lifecycle scope, but repeatOnLifecycle follows the fragment's own
 * lifecycle. Collection restarts each time it reaches STARTED and is cancelled when it drops
 * below.
 */
fun Fragment.collectFlowInViewLifecycle(flow: Flow<*>, collect: FlowCollector<Any?>) {
    viewLifecycleOwner.lifecycleScope.launch {
        this@collectFlowInViewLifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect(collect)
        }
    }
}

/**
 * Only a true selection acts, opening settings or running onLaunch. Any selection dismisses the
 * dialog.
 */
fun Context.showPermissionDialog(
    titleRes: Int,
    descriptionRes: Int,
    primaryButton: Int,
    secondaryButton: Int,
    drawableId: Int?,
    shouldOpenSettings: Boolean,
    onLaunch: () -> Unit
) {
    // The listener reads this variable when clicked. It is filled in after show, which happens
    // before any user click can arrive.
    var permissionDeniedDialog: PermissionDeniedDialog? = null
    val dialog = PermissionDeniedDialog.build(
        title = getString(titleRes),
        description = getString(descriptionRes),
        listener = object : SelectionListener<Boolean> {
            override fun onItemSelected(item: Boolean) {
                if (item) {
                    if (shouldOpenSettings) {
                        openAppSettings(this@showPermissionDialog)
                    } else {
                        onLaunch.invoke()
                    }
                }
                permissionDeniedDialog?.dismiss()
            }
        },
        primaryButtonText = getString(primaryButton),
        secondaryButtonText = getString(secondaryButton),
        drawable = drawableId
    )

    // The context must unwrap to an AppCompatActivity; otherwise the cast throws. Tagging by class
    // name lets showDialogIfNotAdded prevent duplicate dialogs.
    dialog.showDialogIfNotAdded((unwrap() as AppCompatActivity).supportFragmentManager,
        PermissionDeniedDialog::class.java.name)
    permissionDeniedDialog = dialog
}

/**
 * The receiver is handed back to the callback on the main thread. Returns the boolean result of
 * Handler.postDelayed.
 */
fun Any?.postDelayedCallback(delayMillis: Long, callback: (Any?) -> Unit): Boolean {
    return Handler(Looper.getMainLooper()).postDelayed({
        callback.invoke(this)
    }, delayMillis)
}

/**
 * Nothing is shown when the context does not unwrap to an AppCompatActivity.
 */
fun View.showTooltip(description: String, buttonText: String, tooltipContentPosition: ContentPosition = ContentPosition.TOP) {
    val tooltipData = TooltipData(
        layout = this, description = description, contentPosition = tooltipContentPosition,
        background = ContextCompat.getColor(context, android.R.color.transparent), endText = buttonText,
        gravity = Gravity.BOTTOM or Gravity.END)

    val activity = context.unwrap()
    if (activity is AppCompatActivity) {
        val helper = TooltipBuilder().setButtonText(buttonText)
            .setGravity(8)
            .setBackgroundColorRes(R.color.black70)
            .setMaxWidth(context.resources.getDimensionPixelSize(R.dimen.dp264))
            .setCancelable(true)
            .build()
        helper.startTutorial(activity, activity.supportFragmentManager, arrayListOf(tooltipData))
    }

}

/**
 * A count outside 1..size leaves the list unchanged. Example: [a, b, c] with count 2 becomes [c].
 * Clearing the subList view removes those items from this list.
 */
fun <T> MutableList<T>.removeFirstElements(count: Int): MutableList<T> {
    if (count in 1..size) subList(0, count).clear()
    return this
}

/**
 * Valid bounds return a view backed by this list. Any invalid bound returns a new empty list
 * instead of throwing. Example: size 5 with (2, 7) gives an empty list.
 */
fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
    if (fromIndex < 0) return arrayListOf()
    if (toIndex > this.size) return arrayListOf()
    if (fromIndex > toIndex) return arrayListOf()

    val subListItems = this.subList(fromIndex, toIndex)

    return subListItems
}

fun Int?.orZero() = this ?: 0

/**
 * Truncates toward zero. Example: 10f at density 1.5 gives 15, and at density 1.33 gives 13.
 */
fun Float.dpToPx(mContext: Context): Int {
    val px: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        mContext.resources.displayMetrics
    )
    return px.toInt()
}

fun Long?.orZeroLong() = this ?: 0L

/**
 * An out-of-range index is ignored. Only the styling changes; the selected item itself is not
 * changed here.
 */
fun BottomNavigationView.selectNavItem(index: Int = 0) {
    val menu = menu
    if (menu.size() > index) {
        updateNavItemStyles(menu.getItem(index))
    }
}

/**
 * Builds an ACTION_DOWN event at the view's centre with the same down and event time. The event
 * comes from MotionEvent.obtain, so the caller owns it and may recycle it.
 */
fun View.obtainCenterTouchEvent(): MotionEvent {
    return MotionEvent.obtain(
        SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis(),
        MotionEvent.ACTION_DOWN,
        (width / 2F),
        (height / 2F),
        0
    )
}

fun getAlphabetSample() = arrayListOf("A", "C", "E", "G", "I", "K", "M", "O", "Q", "S")

/**
 * Compares items by itemId. The matching item gets the active background and semi-bold font; all
 * others get a transparent background and regular font.
 */
fun BottomNavigationView.updateNavItemStyles(menuItem: MenuItem) {
    val menu = menu
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        val view = findViewById<View>(item.itemId)
        val navigationBarItemView = view as NavigationBarItemView

        val icon = navIconSelector.invoke(navigationBarItemView)

        val background = if (menuItem.itemId == item.itemId) R.drawable.background_nav_active else R.drawable.transparent
        icon.setBackgroundResource(background)

        (navLabelSelector.invoke(navigationBarItemView) as? TextView)?.let { label ->
            label.typeface = ResourcesCompat.getFont(
                label.context,
                if (menuItem.itemId == item.itemId) R.font.readex_pro_semi_bold else R.font.readex_pro_regular
            )
        }
    }
}

fun getItemStatLabels(): HashMap<Int, String> = statLabels

/**
 * Paints a pressed-only background behind link text. The TextView's own highlight is set
 * transparent so it does not draw over it, and invalidate forces a redraw with the new colour.
 */
fun TextPaint.setLinkHighlight(textView: TextView) {
    val newColor = ContextCompat.getColor(textView.context, if (textView.isPressed) R.color.dull_white30 else R.color.transparent)
    bgColor = newColor
    textView.highlightColor = Color.TRANSPARENT
    textView.invalidate()
}

/**
 * Resumes with the composition duration in milliseconds, or 3000 if loading fails. If neither
 * listener fires, the call stays suspended until cancelled. The view is never attached; it only
 * drives the load.
 */
suspend fun loadLottieFromUrl(context: Context, lottieUrl: String): Any? {
    return suspendCancellableCoroutine { cancellableContinuation ->
        val lottieAnimationView = LottieAnimationView(context).apply {
            // The failure listener is registered before loading starts, so an early failure is
            // still caught.
            setFailureListener {
                cancellableContinuation.resumeIfActive(3000L)
            }
            setAnimationFromUrl(lottieUrl)
            addLottieOnCompositionLoadedListener { composition ->
                cancellableContinuation.resumeIfActive(composition.duration.toLong())
            }
        }
    }
}

fun MaterialButton.setButtonEnabledState(isEnabled: Boolean) {
    if (isEnabled) {
        alpha = 1.0f
        setEnabled(true)
    } else {
        alpha = 0.7f
        setEnabled(false)
    }
}

/**
 * From API 33 the flags are wrapped in PackageInfoFlags; older versions use the deprecated int
 * overload. Both throw NameNotFoundException for an unknown package.
 */
@Suppress("DEPRECATION")
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }

fun View.setVisibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * Example: page 2 and limit 20 give {page=2, limit=20} as strings.
 */
fun buildPagingParams(page: Int, limit: Int): HashMap<String, String> {
    return HashMap<String, String>().apply {
        put("page", page.toString())
        put("limit", limit.toString())
    }
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * Requires a completed layout, since layout is read directly. With the separator in the text, the
 * logical line count is used when wrapped lines exceed it by 0 to 2. Example: 5 laid-out and 4
 * logical lines give 4, while 8 laid-out and 4 logical give 8.
 */
fun TextView.getEffectiveLineCount(): Int {
    val separator = System.getProperty("line.separator")
    var lineCount = this.layout.lineCount
    separator?.let {
        if (text.contains(it)) {
            val newLineIndex = text.toString().split(it).size
            val difference = this.layout.lineCount - newLineIndex
            if (difference in 0..2) {
                lineCount = newLineIndex
            }
        }
    }

    return lineCount
}

/**
 * The index is floor(random times size), so it always falls in 0 to size minus 1. An empty list
 * gives index 0 and throws IndexOutOfBoundsException.
 */
fun pickRandomShard(shards: ArrayList<String>): String {
    val doubleArray = shards.size.toDouble()

    val randomIndex = Math.floor(Math.random() * Math.floor(doubleArray)).toInt()
    return shards[randomIndex]
}

/**
 * Any exception from getString, such as a missing key, returns default, which is null unless
 * given.
 */
fun JSONObject.getStringOrDefault(key: String, default: String? = null) = try { this.getString(key) } catch (e: Exception) { default }
