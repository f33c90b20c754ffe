/*
 * Extension functions that push state onto Android views: mention and HTML text, links, Glide
 * image loading, visibility, enabled alpha, rank badges, live and speaker status icons, and a
 * loading state for buttons. @file:JvmName lets Java call them as static methods of
 * ViewExtensions, with the view as the first argument. Most take nullable inputs and map them to
 * view properties, so a later call with new state replaces what an earlier one set. enableLinks is
 * the exception, because passing false does not undo links added before. Visibility helpers all
 * funnel into setVisibleOrGone or setVisibleOrInvisible.
 */
@file:JvmName("ViewExtensions")

package unnamed

import androidx.core.content.ContextCompat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import noice.app.modules.podcast.model.MentionUser
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import android.graphics.drawable.Animatable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable

fun TextView.showBalloon(
    text: String?,
    keywordList: Map<String, MentionUser>?,
    callback: ReadMoreTextView2.Listener?
) {
    // A null mention map becomes an empty one, so the text still renders with no highlights.
    val keywordMap = keywordList ?: HashMap<String, MentionUser>()
    val balloon: ReadMoreTextView2 = ReadMoreTextView2.Builder(context).setMaxLines(2, 1).setAnimateChanges(true).apply { callback?.let { setListener(it) } }.build()
    // A null text leaves the view untouched; the built balloon is then simply discarded.
    text?.let { balloon.setCommentText(this@showBalloon, it, keywordMap) }
}

fun ImageView.loadImage(
    url: String?,
    isCircle: Boolean,
    placeHolder: Drawable?
) {
    val builder = Glide.with(this).load(url)
    // Circle crop and placeholder are applied only when asked for, before into() starts the load
    // into this view.
    if (isCircle) builder.circleCrop()
    if (placeHolder != null) builder.placeholder(placeHolder)
    builder.into(this)
}

fun ImageView.loadImageResource(
    url: String?,
    @DrawableRes placeHolder: Int?
) {
    ImageLoader.loadUrlWithPlaceholder(url = url, view = this, placeholderResource = placeHolder)
}

fun MaterialTextView.setScrollableText(scrollable: Boolean) {
    // Passing false removes any movement method, so the text stops scrolling and cannot follow
    // links either.
    movementMethod = if (scrollable) ScrollingMovementMethod() else null
    // A zero scrollbar size keeps the scrollbar hidden even while the text scrolls.
    scrollBarSize = 0
    isNestedScrollingEnabled = scrollable
}

fun View.setHidden(isHidden: Boolean) {
    setVisibleOrGone(!isHidden)
}

fun MaterialTextView.setRankBadge(ranking: Int?) {
    // Only ranks 1 to 3 get their own badge; null, zero and any higher rank share the default
    // badge.
    val badge: Int = when (ranking) {
        1 -> R.drawable.ic_badge_rank_one
        2 -> R.drawable.ic_badge_rank_two
        3 -> R.drawable.ic_badge_rank_three
        else -> R.drawable.ic_badge_rank_default

    }
    setBackgroundResource(badge)
}

fun View.setInvisible(shouldInvisible: Boolean) {
    setVisibleOrInvisible(!shouldInvisible)
}

// Cuts the text to maxLength characters, the last two being ".."
fun String?.ellipsize(maxLength: Int): String? {
    // A null string has length 0 here, so it is returned as null. For example, a 12-character
    // string with maxLength 10 keeps its first 8 characters plus "..", which is 10 in total.
    if ((this?.length).orZero() > maxLength) {
        return this?.substring(0, maxLength - 2) + ".."
    }
    return this
}

fun ImageView.updateStatusIcon(
    fallbackStatusIcon: Int?,
    isSpeakerInitialized: Boolean?,
    speakerStatus: String?
) {
    // Any earlier blink animation is cleared first, so switching status or falling back does not
    // leave the icon blinking.
    clearAnimation()
    if (isSpeakerInitialized == true) {
        setVisibleOrGone(true)
        // The icon stays visible for any other status, just without animation; the fallback icon
        // is ignored while the speaker is initialized.
        when (speakerStatus) {
            "recording" -> startRecordingAnimation(this)
            "equalizer" -> startEqualizerAnimation(this)
            else -> {}
        }
    } else {
        // Without an initialized speaker the view is shown only when a fallback icon exists,
        // otherwise it is gone.
        setVisibleOrGone(fallbackStatusIcon != null)
        fallbackStatusIcon?.let {
            setImageResource(it)
        }
    }
}

fun ShapeableImageView.setLiveIcon(state: Int?) {
    // States 1 to 4 pick their icon; null and any other value show the share icon.
    val newIcon: Int = when (state) {
        4 -> R.drawable.ic_live_heart
        3 -> R.drawable.ic_live_chat
        2 -> R.drawable.ic_live_profile
        1 -> R.drawable.ic_live_clock
        else -> R.drawable.ic_live_share
    }
    setImageResource(newIcon)
}

/**
 * A null text leaves the current text unchanged, and the call then returns null instead of Unit.
 */
fun TextView.setEllipsizedText(text: String?, size: Int) = text?.let { setText(text.ellipsize(size)) }

fun View.setStartMargin(startMargin: Float) {
    // The cast throws unless the parent gives this view margin layout params. The float is
    // truncated, so 12.7 becomes 12 px.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.marginStart = startMargin.toInt()
    // Assigning the params back is what makes the view lay out again with the new margin.
    layoutParams = params
}

fun SkeletonLayout.setSkeletonLoading(shouldLoad: Boolean) {
    if (shouldLoad) showSkeleton() else showOriginal()
    // When loading stops, the original content is restored but the whole layout is also set to
    // gone.
    setVisible(shouldLoad)
}

fun MaterialButton.setButtonEnabledAlpha(isEnabled: Boolean) {

    alpha = if (isEnabled) 1.0f else 0.5f
    this.isEnabled = isEnabled
}

fun TextView.enableLinks(isLinkable: Boolean) {
    // False returns at once and leaves any links from an earlier call active.
    if (!isLinkable) return

    movementMethod = LinkMovementMethod.getInstance()
    // Linkify marks links already in the text, and autoLinkMask does the same for text set later.
    Linkify.addLinks(this, Linkify.ALL)
    autoLinkMask = Linkify.ALL
    setLinksClickable(true)
    setLinkTextColor(ContextCompat.getColor(context, R.color.dull_yellow_dark))
}

fun View.setViewEnabledAlpha(isEnabled: Boolean) {
    alpha = if (isEnabled) 1.0f else 0.5f
    this.isEnabled = isEnabled
}

fun TextView.setTextWithInAppLinks(text: String?, removeLinks: Boolean) {
    // A null text keeps the current text, but its URL spans are still converted below. Flag 0 is
    // legacy HTML parsing.
    text?.let { setText(HtmlCompat.fromHtml(it, 0)) }
    // The movement method is set even when removeLinks is true, so the links from the HTML stay
    // tappable but use the default URL handling.
    movementMethod = LinkMovementMethod.getInstance()

    if (removeLinks) return
    val spannable = SpannableString(this.text)
    // The URL spans are collected before the loop, so the ClickableSpans added inside it are not
    // revisited.
    val ssValue = spannable.getSpans(0, spannable.length, URLSpan::class.java)

    for (e in ssValue) {
        spannable.run {
            setSpan(
                object : ClickableSpan() {
                    // A tap opens the span's URL in InAppBrowserActivity instead of an external
                    // browser.
                    override fun onClick(widget: View) {
                        InAppBrowserActivity.start(
                            context,
                            e.url,
                            browserTitle = ""
                        )
                    }

                    override fun updateDrawState(rippleTextPaint: TextPaint) {
                        // Only the color is set, so the link drops its default underline.
                        rippleTextPaint.color = ContextCompat.getColor(context, R.color.dull_yellow)
                    }
                },
                getSpanStart(e),
                getSpanEnd(e),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // Removal comes after setSpan, because getSpanStart and getSpanEnd of e are read while
            // building the replacement.
            removeSpan(e)
        }
    }
    // The converted copy must be set back, since the spans were changed on a SpannableString and
    // not on the view's own text.
    setText(spannable)
}

fun TextView.setHtmlText(text: String?) {
    text?.let { setText(HtmlCompat.fromHtml(it, 0)) }
}

// While loading, the text is replaced by a progress indicator centered in the button
fun MaterialButton.bindLoadingButton(text: String?, isLoading: Boolean, defaultIcon: Drawable?, loaderColor: Int?): ButtonLoader{
    return ButtonLoader.bind(this){

        // The width is read when the lambda runs, so it is only correct once the button has been
        // laid out.
        val buttonWidth: Int = this.width
        val horizontalPaddingPx: Int = Math.round(context.resources.getDimension(R.dimen.dp18))
        // Lazy, so the progress drawable is built only on a call where isLoading is true.
        val circularProgressDrawable: IndeterminateDrawable<CircularProgressIndicatorSpec> by lazy {
            val indicatorSpec =
                CircularProgressIndicatorSpec(context, null, 0, R.style.Widget_MaterialComponents_CircularProgressIndicator).apply {
                    indicatorColors =
                        intArrayOf(ContextCompat.getColor(context, loaderColor ?: R.color.black90))
                    indicatorSize = context.resources.getDimensionPixelSize(R.dimen.dp20)
                    this@apply.trackThickness = context.resources.getDimensionPixelSize(R.dimen.dp2)
                }

            return@lazy IndeterminateDrawable.createCircularDrawable(context, indicatorSpec).apply {
                setVisible(true, true)
            }
        }

        this.icon = if (isLoading) circularProgressDrawable else defaultIcon
        // With no icon, or an icon without bounds, the width counts as 0.
        val iconWidth: Int = this.icon?.bounds?.width() ?: 0
        // This centers the icon. For example, a 200 px button, a 20 px icon and a dp2 of 4 px give
        // (200 - 20) / 2 - 4 = 86 px padding on each side.
        val iconTenPercentPadding: Int =
            ((buttonWidth - iconWidth) / 2) - context.resources.getDimensionPixelSize(R.dimen.dp2)

        setPadding(
            if (isLoading) iconTenPercentPadding else horizontalPaddingPx, 0, if (isLoading) iconTenPercentPadding else horizontalPaddingPx,
            0,
        )
        // The button is disabled while loading, so it cannot be tapped twice.
        this.isEnabled = !isLoading
        this.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        // The text is cleared while loading so that only the centered indicator shows; when
        // loading ends, the given text and the default icon come back.
        this.text = if (isLoading) "" else text
    }
}

fun View.setVisible(shouldShow: Boolean) {
    setVisibleOrGone(shouldShow)
}

/** Links in the text become clickable ([enableLinks]). */
fun TextView.setClickableLinks(isLinkable: Boolean) = enableLinks(isLinkable)

/** A pinned chat message is shown in bold. */
fun TextView.setPinnedStyle(isPinned: Boolean) {
    // Typeface.create starts from the current typeface, so family and other styling stay and only
    // bold is switched on or off.
    typeface = Typeface.create(typeface, if (isPinned) Typeface.BOLD else Typeface.NORMAL)
}

/**
 * Shows a chat message with its @mentions highlighted and tappable; a tap goes to [listener].
 * A null message clears the text.
 */
fun TextView.setMentionText(text: String?, mentions: Map<String, MentionUser>?, listener: ReadMoreTextView2.Listener?) {
    if (text == null) {
        this.text = null
        return
    }
    // Unlike showBalloon, no max lines or animation are set, so the full message is shown.
    val builder = ReadMoreTextView2.Builder(context)
    listener?.let { builder.setListener(it) }
    builder.build().setTextWithMentions(this, text, mentions ?: emptyMap())
}

/** The recording status icon blinks. */
private fun startRecordingAnimation(view: ImageView) {
    // The blink is a view animation, which is why updateStatusIcon stops it with clearAnimation.
    view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.blink))
}

/** The equalizer status icon runs its own animated drawable. */
private fun startEqualizerAnimation(view: ImageView) {
    (view.drawable as? Animatable)?.start()
}
