/*
 * Turns in-app campaign style data into Android view settings. It covers layout gravity, margins,
 * padding, backgrounds, borders, focus colours and bitmaps, and it also dismisses in-app views on
 * back press or when the app goes to the background. Style values come in as percentages or
 * factors. percentOf converts percentages to pixels against a parent ViewDimension, and the
 * drawable helpers multiply border values by a caller-supplied scale. The dismissal helpers share
 * state held in VisibleInAppCache, DismissCache and the per-instance controller's view handler.
 * Most of the dismissal work only runs on TV devices and posts view changes to the main thread.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.model.Border

/**
 * @suppress
 */
object ViewEngineUtils {

    const val LOG_TAG = "InApp_8.3.1_ViewEngineUtils"

    fun applyPositionGravity(
        sdkInstance: SdkInstance,
        layoutParams: FrameLayout.LayoutParams,
        inAppPosition: InAppPosition
    ) {
        // Throws CouldNotCreateViewException for any position other than TOP, BOTTOM, BOTTOM_LEFT
        // or BOTTOM_RIGHT, so a bad position aborts view creation here.
        val gravity = getLayoutGravityFromPosition(sdkInstance, inAppPosition)
        layoutParams.gravity = gravity
    }

    fun applyFrameGravity(
        layoutParams: FrameLayout.LayoutParams,
        parentOrientation: Orientation,
        inAppStyle: InAppStyle
    ) {
        val viewGravity = inAppStyle.alignment.toGravity()
        viewGravity?.let { gravity ->
            layoutParams.gravity = gravity
        }
        // An alignment of NONE maps to null. Inside a vertical parent that case falls back to
        // horizontal centring; inside a horizontal parent the layout params keep whatever gravity
        // they already had.
        if (viewGravity == null && parentOrientation == Orientation.VERTICAL) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    fun applyLinearGravity(
        layoutParams: LinearLayout.LayoutParams,
        parentOrientation: Orientation,
        inAppStyle: InAppStyle
    ) {
        val viewGravity = inAppStyle.alignment.toGravity()
        viewGravity?.let { gravity ->
            layoutParams.gravity = gravity
        }
        // Same fallback as applyFrameGravity, but for LinearLayout children: NONE in a vertical
        // parent becomes CENTER_HORIZONTAL, and otherwise the existing gravity stays.
        if (viewGravity == null && parentOrientation == Orientation.VERTICAL) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Despite its name this tears a campaign down. The view handler runs its dismiss handling for
     * the current screen, then drops the auto-dismiss runnable for this campaign so no timer fires
     * for a view that is already gone.
     */
    fun displayInApp(sdkInstance: SdkInstance, inAppConfigMeta: InAppConfigMeta, context: Context) {
        val inAppController = InAppInstanceProvider.getControllerForInstance(sdkInstance).viewHandler
        inAppController.handleDismiss(inAppConfigMeta, InAppModuleManager.getScreenData(), context)
        inAppController.removeAutoDismissRunnable(InAppModuleManager.getScreenData(), inAppConfigMeta.campaignId)
    }

    fun removeNonIntrusiveNudgeFromCache(sdkInstance: SdkInstance, campaignPayload: InAppMessage) {
        sdkInstance.logger.log { "${getTag()} removeNonIntrusiveNudgeFromCache() : " }
        // Only NON_INTRUSIVE templates are cached as nudges by position. The cast to
        // NativeCampaign assumes every payload of that template type is a NativeCampaign.
        if (campaignPayload.templateType == "NON_INTRUSIVE") {
            val payload = campaignPayload as NativeCampaign
            InAppUtils.removeNudgeFromCache(sdkInstance, payload.position, campaignPayload.campaignId)
        }
    }

    fun handleDismissForTV(sdkInstance: SdkInstance, inAppConfigMeta: InAppConfigMeta) {
        try {
            sdkInstance.logger.log { "${getTag()} handleDismissForTV() : " }
            val inAppController = InAppInstanceProvider.getControllerForInstance(sdkInstance).viewHandler
            sdkInstance.logger.log { "${getTag()} handleDismissForTV() : handle dismiss" }
            // Each step clears one piece of shared state: the focus flag, the dismiss cache, the
            // visible-view entry and the campaign state. The steps only touch caches and handlers
            // and do not detach the view, so callers remove the view themselves. Any failure is
            // swallowed and only logged.
            InAppModuleManager.updateInAppFocus(false)
            DismissCache.getInstance().clear()
            //removing the in-app view from the cache
            VisibleInAppCache.getVisibleViews().remove(inAppConfigMeta.campaignId)
            InAppInstanceProvider.getControllerForInstance(sdkInstance)
                .updateCampaignState(inAppConfigMeta, StateUpdateType.DISMISS)
            sdkInstance.logger.log { "${getTag()} handleDismissForTV() : removing runnables" }
            inAppController.removeAllAutoDismissRunnables()
        } catch (e: Throwable) {
            sdkInstance.logger.log { "${getTag()} handleDismissForTV() : " }
        }
    }

    fun handleBackPress(
        sdkInstance: SdkInstance,
        context: Context,
        focusView: View,
        inAppView: View,
        payload: NativeCampaign
    ) {
        sdkInstance.logger.log {
            "${getTag()} handleBackPress() : will set back press handling, inAppView.id: ${inAppView.id} " +
                    "focusView.id: ${focusView.id}"
        }
        // Non-intrusive nudges get no back-press handling, so the back key is never consumed on
        // their behalf.
        if (payload.templateType == "NON_INTRUSIVE") {
            return
        }
        // Focus changes must happen on the main thread. The view also has to be focusable and hold
        // focus, because a key listener only receives events for the focused view.
        LogUtils.postOnMainThread {
            focusView.isFocusable = true
            focusView.isFocusableInTouchMode = true
            focusView.requestFocus()
            attachKeyListener(context, sdkInstance, focusView, inAppView, payload)
        }
    }

    fun attachKeyListener(
        context: Context,
        sdkInstance: SdkInstance,
        focusView: View,
        inAppView: View,
        payload: NativeCampaign
    ) {
        // Returns true only for a BACK key ACTION_DOWN that completes without error, which
        // consumes the event. Every other key, the ACTION_UP of the same press, and any exception
        // caught below fall through to false, so the system handles those.
        focusView.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
            try {
                sdkInstance.logger.log {
                    "${getTag()} setOnKeyListener() : action: ${event.action} keyCode: $keyCode"
                }
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    sdkInstance.logger.log { "${getTag()} setOnKeyListener() : on back button pressed" }
                    val primaryContainer = payload.primaryContainer
                    if (primaryContainer != null) {
                        // The cast assumes the primary container carries a ContainerStyle. A
                        // mismatch throws and is caught below, which skips the removal and returns
                        // false. An exit value of -1 means no exit animation.
                        val animation = (primaryContainer.style as ContainerStyle).animation
                        if (animation != null && animation.exit != -1) {
                            sdkInstance.logger.log { "${getTag()} setOnKeyListener() : animate exit" }
                            val anim = AnimationUtils.loadAnimation(context, animation.exit)
                            anim.fillAfter = true
                            inAppView.animation = anim
                        }
                    }
                    //remove from the parent container
                    sdkInstance.logger.log { "${getTag()} setOnKeyListener() : removing view" }
                    (inAppView.parent as ViewGroup).removeView(inAppView)
                    //handle dismiss
                    val inAppMeta: InAppConfigMeta = when (payload.templateType) {
                        "NON_INTRUSIVE" -> NonIntrusiveConfigMeta(
                            sdkInstance.initConfig.appId,
                            payload.campaignId,
                            InAppUtils.getContainerId(payload),
                            payload.campaignName,
                            payload.position,
                            payload.inAppType,
                            payload.templateType,
                            payload.supportedOrientations,
                            payload.campaignContext,
                            payload.primaryContainer
                        )

                        else -> InAppConfigMeta(
                            sdkInstance.initConfig.appId,
                            payload.campaignId,
                            InAppUtils.getContainerId(payload),
                            payload.campaignName,
                            payload.inAppType,
                            payload.templateType,
                            payload.supportedOrientations,
                            payload.campaignContext,
                            payload.primaryContainer
                        )
                    }
                    // Builds fresh config meta from the payload so the shared dismiss path can
                    // clean up caches and runnables the same way as for any other dismissal.
                    displayInApp(sdkInstance, inAppMeta, context)
                    return@setOnKeyListener true
                }
            } catch (e: Throwable) {
                sdkInstance.logger.log(1, e) { "${getTag()} setOnKeyListener() : " }
            }
            sdkInstance.logger.log { "${getTag()} setOnKeyListener() :" }
            false
        }
    }

    fun dismissMoEngageActivityIfNeeded(sdkInstance: SdkInstance, context: Context) {
        // Only acts when TV support is enabled for the instance and the device reports itself as a
        // TV.
        if (sdkInstance.instanceMeta.tvStatus.isEnabled && LogUtils.isTv(context)) {
            val activity = InAppModuleManager.getActivity()
            if (activity == null) {
                sdkInstance.logger.log { "${getTag()} dismissMoEngageActivityIfNeeded() : " }
                return
            }
            // The class-name check compares strings, so it matches only that exact fully qualified
            // in-app activity class.
            if (activity.javaClass.name == "com.moengage.inapp.internal.activity.MoEInAppActivity") {
                sdkInstance.logger.log { "${getTag()} dismissMoEngageActivityIfNeeded() : Finishing MoEngage Activity" }
                LogUtils.postOnMainThread { activity.finish() }
                // wait until a different activity has become the current one
                var activityName: String?
                do {
                    // The finish is posted to the main thread, and this loop spins on the calling
                    // thread until a current activity exists with a name other than the in-app
                    // activity.
                    activityName = InAppModuleManager.getCurrentActivityName()
                } while (InAppModuleManager.getActivity() == null || activityName == null ||
                    activityName == "com.moengage.inapp.internal.activity.MoEInAppActivity"
                )
            }
        }
    }

    fun transformMargin(sdkInstance: SdkInstance, viewDimension: ViewDimension, margin: Margin): Spacing {
        // Left and right are percentages of the width, and top and bottom are percentages of the
        // height. For example, left 5.0 on a width of 1080 gives 5.0 * 1080 / 100 = 54 px. Exact
        // zero skips the multiplication.
        val left = if (margin.left == 0.0) 0 else margin.left.percentOf(viewDimension.width)
        val right = if (margin.right == 0.0) 0 else margin.right.percentOf(viewDimension.width)
        val top = if (margin.top == 0.0) 0 else margin.top.percentOf(viewDimension.height)
        val bottom = if (margin.bottom == 0.0) 0 else margin.bottom.percentOf(viewDimension.height)
        val marginDimension = Spacing(left, right, top, bottom)

        sdkInstance.logger.log { "${getTag()} transformMargin() : Margin: $marginDimension" }
        return marginDimension
    }

    /**
     * Truncates toward zero rather than rounding. For example, 12.5.percentOf(1001) = 125.125
     * becomes 125.
     */
    fun Double.percentOf(max: Int) = (this * max / 100).toInt()

    fun alignContainer(sdkInstance: SdkInstance, view: View, alignment: ContainerAlignment) {
        sdkInstance.logger.log { "${getTag()} alignContainer() : alignment: $alignment" }
        // The view must already have RelativeLayout.LayoutParams, or the cast throws. addRule only
        // adds rules, so rules set earlier on the same params remain.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        when (alignment) {
            ContainerAlignment.TOP_LEFT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }

            ContainerAlignment.TOP_RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            ContainerAlignment.BOTTOM_LEFT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }

            ContainerAlignment.BOTTOM_RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            ContainerAlignment.CENTER -> {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            else -> {}
        }
        // Reassigning the params makes the view request a new layout so the added rules take
        // effect.
        view.layoutParams = layoutParams
    }

    fun setViewBackground(view: View, drawable: Drawable, templateType: String) {
        view.background = drawable
        // Using the background as the outline and clipping to it keeps children inside the
        // drawable's rounded corners. The templateType argument is not read.
        view.outlineProvider = ViewOutlineProvider.BACKGROUND
        view.clipToOutline = true
    }

    fun addContainerPadding(windowPadding: Int, containerLayout: RelativeLayout) {
        // Adds windowPadding evenly to all four sides on top of the padding already set. Zero
        // leaves the layout untouched.
        if (windowPadding != 0) {
            val padding = Spacing(
                containerLayout.paddingLeft,
                containerLayout.paddingRight,
                containerLayout.paddingTop,
                containerLayout.paddingBottom
            )
            // setPadding takes left, top, right, bottom, while Spacing was built as left, right,
            // top, bottom, so the fields are picked by name here.
            containerLayout.setPadding(
                padding.left + windowPadding,
                padding.top + windowPadding,
                padding.right + windowPadding,
                padding.bottom + windowPadding
            )
        }
    }

    fun getStateListDrawable(sdkInstance: SdkInstance, cornerRadius: Float, style: TextStyle): StateListDrawable {
        sdkInstance.logger.log { "${getTag()} getStateLisDrawable() : " }
        val drawable = StateListDrawable()
        // The focused state is added first on purpose. StateListDrawable uses the first entry
        // whose state set matches, and the empty state set added below matches every state, so
        // adding it first would hide the focused look.
        style.focusedStateStyle?.let { selectedState ->

            drawable.addState(
                intArrayOf(android.R.attr.state_focused),
                createBackgroundDrawable(
                    selectedState.background?.a(),
                    selectedState.border,
                    cornerRadius
                )
            )
        }

        // Without a default background no catch-all state exists, so the unfocused view shows no
        // drawable from this list.
        style.background?.let { defaultState ->
            drawable.addState(
                intArrayOf(), createBackgroundDrawable(
                    defaultState.a(),
                    style.border,
                    cornerRadius
                )
            )
        }
        sdkInstance.logger.log { "${getTag()} getStateLisDrawable() : completed" }
        return drawable
    }

    fun getFontColorStateList(sdkInstance: SdkInstance, style: TextStyle): ColorStateList {
        sdkInstance.logger.log { "${getTag()} getFontColorStateList() : " }
        val colors = mutableListOf<Int>()
        // Each slot starts as the sentinel [-1], marking it unused. Slot 0 is for the focused
        // state and slot 1 is for the default state.
        var states = Array(2) { intArrayOf(-1) }
        style.focusedStateStyle?.font?.let { focusedFont ->
            sdkInstance.logger.log { "${getTag()} getFontColorStateList() : adding color" }
            // Colours are appended in the same order as the slots are filled (focused, then
            // default), so after the sentinels are removed the colours stay aligned with their
            // states.
            colors.add(getColor(focusedFont.color))
            states[0] = intArrayOf(android.R.attr.state_focused)
        }
        style.font.color?.let { defaultColor ->
            states[1] = intArrayOf()
            colors.add(getColor(defaultColor))
        }
        // With no focused colour, states becomes [[]] if a default colour exists, or [[-1]]
        // otherwise. In the second case the filter below leaves an empty list to match the empty
        // colours.
        if (states[0][0] == -1) {
            //if states[0] not set, then only add the default state
            states = arrayOf(states[1])
        }
        // For example, a focused colour but no default colour gives states [[state_focused],
        // [-1]]. Filtering leaves one state and one colour, so the unfocused view gets no entry
        // from this list.
        states = states.filter { !it.contentEquals(intArrayOf(-1)) }.toTypedArray()
        val stateList = ColorStateList(states, colors.toIntArray())
        sdkInstance.logger.log { "${getTag()} getFontColorStateList() : states: ${states.contentToString()}" }
        return stateList
    }

    /**
     * A null colour leaves the fill unset and a null border leaves the shape without corners or
     * stroke. The cornerRadius argument acts as a scale factor for the border values rather than a
     * final radius.
     */
    fun createBackgroundDrawable(color: InAppColor?, border: Border?, cornerRadius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        color?.let {
            drawable.setColor(getColor(color))
        }
        border?.let {
            applyBorder(border, drawable, cornerRadius)
        }
        return drawable
    }

    fun createBorderDrawable(border: Border, densityScale: Float): GradientDrawable {
        // The density scale goes into applyBorder's cornerRadius slot, so it multiplies the border
        // values.
        return applyBorder(border, GradientDrawable(), densityScale)
    }

    fun applyBorder(border: Border, drawable: GradientDrawable, cornerRadius: Float): GradientDrawable {
        // When b() is non-zero, the corner radius is b() times the scale. For example, 8.0 with a
        // scale of 2.75 gives 22.0 px.
        if (border.b() != 0.0) {
            drawable.cornerRadius = border.b().toFloat() * cornerRadius
        }
        border.a()?.let { color ->
            if (border.c() != 0.0) {
                drawable.setStroke((border.c() * cornerRadius).toInt(), getColor(color))
            }
        }
        return drawable
    }

    fun getColor(color: InAppColor): Int {
        // Alpha is a 0..1 fraction scaled to 0..255 with rounding. For example, 0.5 gives 0.5 *
        // 255 + 0.5 = 128.0, so 128, and 1.0 gives 255.5, so 255. The red, green and blue values
        // are passed through unchanged.
        return Color.argb((color.alpha * 255.0f + 0.5f).toInt(), color.red, color.green, color.blue)
    }

    fun scaleBitmap(imageBitmap: Bitmap, bitmapDimension: ViewDimension): Bitmap {
        // Passing true for filter smooths the result with bilinear filtering.
        return Bitmap.createScaledBitmap(imageBitmap, bitmapDimension.width, bitmapDimension.height, true)
    }

    fun hideSoftKeyBoard(sdkInstance: SdkInstance, view: View?) {
        try {
            sdkInstance.logger.log { "${getTag()} hideSoftKeyBoard() : " }
            if (view == null) {
                sdkInstance.logger.log { "${getTag()} hideSoftKeyBoard() : None of the view is in the focus" }
                return
            }
            // Hiding the keyboard only happens on TV devices. On other platforms the method
            // returns without touching the input method.
            if (!LogUtils.isTv(view.context)) {
                sdkInstance.logger.log { "${getTag()} hideSoftKeyBoard() : Not a TV platform, keyboard hiding not required" }
                return
            }
            val inputMethodManager: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the view's window token, so it only has an effect while the view is attached to
            // a window.
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Throwable) {
            sdkInstance.logger.log { "${getTag()} hideSoftKeyBoard() : " }
        }
    }

    fun updateTextSizeOnFocusChange(sdkInstance: SdkInstance, view: View, widget: InAppWidget, hasFocus: Boolean) {
        sdkInstance.logger.log { "${getTag()} updateTextSizeOnFocusChange() : hasFocus:$hasFocus" }
        // Only Buttons are resized. Any other view type is left alone.
        if (view is Button) {
            // The cast assumes the widget's component is styled with a TextStyle, and it throws
            // otherwise.
            val widgetStyle = widget.component.style as TextStyle
            var fontSize = widgetStyle.font.size
            if (hasFocus) {
                widgetStyle.focusedStateStyle?.let { style ->
                    fontSize = style.font.size
                }
            }
            sdkInstance.logger.log { "${getTag()} updateTextSizeOnFocusChange() : size $fontSize" }
            // The textSize setter treats the value as scaled pixels (sp). Losing focus, or
            // focusing without a focused style, restores the default font size.
            view.textSize = fontSize
        }
    }

    fun getLayoutGravityFromPosition(sdkInstance: SdkInstance, position: InAppPosition): Int {
        sdkInstance.logger.log { "${getTag()} getLayoutGravityFromPosition(): will try to provide gravity for position: $position" }
        val gravity = when (position) {
            InAppPosition.TOP -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
            InAppPosition.BOTTOM -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            InAppPosition.BOTTOM_LEFT -> Gravity.START or Gravity.BOTTOM
            InAppPosition.BOTTOM_RIGHT -> Gravity.END or Gravity.BOTTOM
            else -> throw CouldNotCreateViewException("Unsupported InApp position: $position")
        }
        sdkInstance.logger.log { "${getTag()} getLayoutGravityFromPosition(): layout gravity: $gravity" }
        return gravity
    }

    fun ViewAlignment.toGravity(): Int? {
        // NONE returns null so that callers can choose their own fallback gravity.
        return when (this) {
            ViewAlignment.TOP -> Gravity.TOP
            ViewAlignment.BOTTOM -> Gravity.BOTTOM
            ViewAlignment.LEFT -> Gravity.START
            ViewAlignment.RIGHT -> Gravity.END
            ViewAlignment.CENTER -> Gravity.CENTER
            ViewAlignment.NONE -> null
        }
    }

    fun applyMargins(
        layoutParams: LinearLayout.LayoutParams,
        style: InAppStyle,
        parentViewDimensions: ViewDimension
    ) {
        val margin = style.margin
        // Every side, including top and bottom, is taken as a percentage of the parent width.
        layoutParams.setMargins(
            margin.left.percentOf(parentViewDimensions.width),
            margin.top.percentOf(parentViewDimensions.width),
            margin.right.percentOf(parentViewDimensions.width),
            margin.bottom.percentOf(parentViewDimensions.width)
        )
    }

    fun resolveViewDimension(viewDimension: ViewDimension, style: InAppStyle): ViewDimension {
        // For example, a width of 80.0 against a parent width of 1000 gives 800 px.
        val width = style.width.percentOf(viewDimension.width)
        // a height of -2 stands for wrap content
        val height = if (style.height == -2.0) ViewGroup.LayoutParams.WRAP_CONTENT
        else style.height.percentOf(viewDimension.height)
        return ViewDimension(width, height)
    }

    fun findFirstWidget(widgets: List<*>?): RatingChangeAction? {
        if (widgets == null) {
            return null
        }
        // Returns the first element that is a RatingChangeAction, ignoring elements of any other
        // type. An empty list or a list with no matches gives null.
        val customWidgets = widgets.filterIsInstance<RatingChangeAction>()
        return if (customWidgets.isNotEmpty()) customWidgets[0] else null

    }

    fun getTag(): String {
        return LOG_TAG
    }

    fun dispatchContentToActions(actions: List<Any>, content: String): List<Any> {
        // Only DynamicDataAction entries receive the content, and they are changed in place. The
        // same list is returned, with its order and other elements untouched.
        val dynamicDataActions = actions.filterIsInstance<DynamicDataAction>()
        dynamicDataActions.forEach { action ->
            action.updateContent(content)
        }
        return actions
    }

    fun addNextFocusToTheView(sdkInstance: SdkInstance, view: View, nextFocusNavigation: NextFocusNavigation?) {
        sdkInstance.logger.log { "${getTag()} addNextFocusToTheView() : $nextFocusNavigation" }
        if (nextFocusNavigation == null) {
            sdkInstance.logger.log { "${getTag()} addNextFocusToTheView() : nextFocusNavigation is null" }
            return
        }
        // widget ids are offset by 30000 when assigned to views
        view.nextFocusUpId = nextFocusNavigation.up + 30000
        // For example, a right value of 2 points focus at view id 30002.
        view.nextFocusRightId = nextFocusNavigation.right + 30000
        view.nextFocusDownId = nextFocusNavigation.down + 30000
        view.nextFocusLeftId = nextFocusNavigation.left + 30000
        sdkInstance.logger.log { "${getTag()} addNextFocusToTheView() : next focus IDs on the view are set." }
    }

    fun setContainerGravity(container: LinearLayout, viewAlignment: ViewAlignment) {
        val gravity = viewAlignment.toGravity()
        Logger.print { "${getTag()} setContainerGravity(): viewAlignment: $viewAlignment, gravity: $gravity" }
        // Falls back to horizontal centring when the alignment is NONE.
        container.gravity = gravity ?: Gravity.CENTER_HORIZONTAL
    }

    fun generateBitmapFromRes(sdkInstance: SdkInstance, context: Context, resId: Int): Bitmap? {
        return try {
            sdkInstance.logger.log { "${getTag()} generateBitmapFromRes(): will generate bitmap for resId: $resId" }
            // Returns null when the resource gives no drawable.
            val drawable = ResourceUtils.getDrawable(context, resId) ?: return null

            // The drawable is sized to its intrinsic size so it fills the bitmap exactly. A
            // drawable with no intrinsic size reports -1, createBitmap then throws, and the catch
            // below turns that into null.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            sdkInstance.logger.log { "${getTag()} generateBitmapFromRes(): generated bitmap for resId: $resId" }
            bitmap
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "${getTag()} generateBitmapFromRes() : " }
            null
        }
    }

    fun removeViewOnAppBackgroundIfRequired(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log {  "${getTag()} removeViewOnAppBackgroundIfRequired() : "}
        // Only TV devices clean up visible in-app views when the app goes to the background.
        if (LogUtils.isTv(context)) {
            val iterator = VisibleInAppCache.getVisibleCampaigns(sdkInstance).iterator()
            while (iterator.hasNext()) {
                val metaEntry = iterator.next()
                val viewCampaign = metaEntry.key
                val inAppMeta = metaEntry.value
                sdkInstance.logger.log {  "${getTag()} removeViewOnAppBackgroundIfRequired() : removing $viewCampaign"}
                // Campaigns with no stored view are skipped without dismissal or tracking.
                val existingInAppView = VisibleInAppCache.getVisibleViews()[viewCampaign] ?: continue
                // Detaching the view is posted to the main thread, so it can run after the cache
                // and state updates below.
                LogUtils.postOnMainThread {
                    (existingInAppView.parent as ViewGroup).removeView(existingInAppView)
                }
                // handleDismissForTV clears the caches and auto-dismiss runnables, and
                // trackDismiss records the reason as app_background.
                handleDismissForTV(sdkInstance, inAppMeta)
                //tracking the dismiss
                InAppEventTracker.trackDismiss(context, sdkInstance, inAppMeta, "app_background")
                sdkInstance.logger.log {  "${getTag()} removeViewOnAppBackgroundIfRequired() : view removed for $viewCampaign"}
                // Runs once per removed campaign. While the in-app activity is current, it may
                // block until a different activity takes over.
                dismissMoEngageActivityIfNeeded(sdkInstance, context)
            }
        } else sdkInstance.logger.log {  "${getTag()} removeViewOnAppBackgroundIfRequired() : platform type is not tv" }
    }
}
