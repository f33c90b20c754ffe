package unnamed

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import noice.app.R

/**
 * Settings of one tooltip tutorial. TooltipLayout reads the card's look from it (fields ending in Res
 * are colour or dimen resource ids), TooltipDialogFragment the window's (overlay colour, back and
 * cancel behaviour). Setters return this so calls chain before [build]; several setters are the
 * names different screens use for the same setting.
 *
 * The listener is not parceled: it hears 88 (Next; true on the last step), 99 (Skip) and 77 (Back).
 */
@Parcelize
class TooltipBuilder(
    /** Card width in px; -1 (MATCH_PARENT) spans the screen less the margins. */
    var tooltipWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    /** Shown on the card until a step sets its own title; MiniPlayerView keeps a tag here. */
    var title: String? = null,
    var nextText: String? = null,
    var skipText: String? = null,
    var skipVisibility: Int = View.GONE,
    /** Visibility of the step counter ("2/3") beside Next. */
    var nextVisibility: Int = View.GONE,
    /** Card colour; 0 = white. */
    var backgroundColorRes: Int = 0,
    /** Dialog window colour drawn over the screen around the highlighted anchor. */
    var backgroundRes: Int = R.color.black70,
    var paddingRes: Int = 0,
    var hasArrow: Boolean = true,
    var arrowWidthRes: Int = 0,
    var textSizeRes: Int = 0,
    var textColorRes: Int = 0,
    var cornerRadiusRes: Int = 0,
    /** A tap anywhere on the overlay closes the step. */
    var clickable: Boolean = false,
    var allCaps: Boolean = false,
    var hideSkipOnPenultimate: Boolean = false,
    var isBackDismissible: Boolean = true,
    var isCancelable: Boolean = true,
    /** Padding inside the card in dp; -1 keeps the layout's own. */
    var contentPaddingTop: Int = -1,
    var contentPaddingBottom: Int = -1,
    var contentPaddingHorizontal: Int = -1,
    /** Stored as given (ViewExtensionsKt passes 8); the steps' own gravity places the card. */
    var gravity: Int = 0,
) : Parcelable {

    @IgnoredOnParcel
    var listener: SelectionListener<Boolean>? = null

    /** The card's buttons report to the same listener as the dialog. */
    val actionListener: SelectionListener<Boolean>?
        get() = listener

    fun setListener(listener: SelectionListener<Boolean>?): TooltipBuilder {
        this.listener = listener
        return this
    }

    fun setOnPositiveClick(listener: SelectionListener<Boolean>?): TooltipBuilder = setListener(listener)

    fun setNextText(text: String?): TooltipBuilder {
        nextText = text
        return this
    }

    fun setPositiveText(text: String?): TooltipBuilder = setNextText(text)

    fun setPositiveButtonText(text: String?): TooltipBuilder = setNextText(text)

    fun setButtonText(text: String?): TooltipBuilder = setNextText(text)

    fun setSkipText(text: String?): TooltipBuilder {
        skipText = text
        return this
    }

    fun setNegativeButtonText(text: String?): TooltipBuilder = setSkipText(text)

    fun setShowSkip(show: Boolean): TooltipBuilder {
        skipVisibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setShowNext(show: Boolean): TooltipBuilder {
        nextVisibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    /** Overlay (window) colour resource. */
    fun setOverlayColor(colorRes: Int): TooltipBuilder {
        backgroundRes = colorRes
        return this
    }

    fun setColor(colorRes: Int): TooltipBuilder = setOverlayColor(colorRes)

    fun setBackgroundColorRes(colorRes: Int): TooltipBuilder = setOverlayColor(colorRes)

    /** Card colour resource. */
    fun setTooltipColor(colorRes: Int): TooltipBuilder {
        backgroundColorRes = colorRes
        return this
    }

    fun setTooltipWidth(widthPx: Int): TooltipBuilder {
        tooltipWidth = widthPx
        return this
    }

    fun setMaxWidth(widthPx: Int): TooltipBuilder = setTooltipWidth(widthPx)

    fun setTextSize(dimenRes: Int): TooltipBuilder {
        textSizeRes = dimenRes
        return this
    }

    fun setTextColor(colorRes: Int): TooltipBuilder {
        textColorRes = colorRes
        return this
    }

    fun setTag(tag: String?): TooltipBuilder {
        title = tag
        return this
    }

    fun setCancelable(cancelable: Boolean): TooltipBuilder {
        isCancelable = cancelable
        return this
    }

    fun setAutoDismiss(autoDismiss: Boolean): TooltipBuilder {
        clickable = autoDismiss
        return this
    }

    fun setPaddingTop(dp: Int): TooltipBuilder {
        contentPaddingTop = dp
        return this
    }

    fun setPaddingBottom(dp: Int): TooltipBuilder {
        contentPaddingBottom = dp
        return this
    }

    fun setVerticalPadding(dp: Int): TooltipBuilder {
        contentPaddingTop = dp
        contentPaddingBottom = dp
        return this
    }

    fun setHorizontalPadding(dp: Int): TooltipBuilder {
        contentPaddingHorizontal = dp
        return this
    }

    fun setGravity(gravity: Int): TooltipBuilder {
        this.gravity = gravity
        return this
    }

    fun build(): TooltipDialogFragment = TooltipDialogFragment.newInstance(this)
}
