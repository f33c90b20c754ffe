/*
 * Sets comment text on a TextView, cuts long text down to a prefix followed by "... " and a
 * tappable expand label, and highlights mentions found in a supplied user map. The entry points
 * show the text, then post a trim step to the view so a layout exists when line positions are
 * read. Tapping the expand label calls addSeeMoreSpan, which shows the full text with a collapse
 * label. Tapping that label posts setTextWithMentions again, so expanding and collapsing run
 * through the same methods. The isTruncated flag is shared between successive trimAndHighlight
 * calls on one instance.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern
import androidx.core.text.HtmlCompat
import noice.app.R
import org.greenrobot.eventbus.EventBus
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.MentionUser

class ReadMoreTextView2 private constructor(builder: Builder) {
    private val context: Context = builder.context
    private val maxLines: Int = builder.maxLines
    private val collapseMode: Int = builder.collapseMode
    private val expandLabel: String = builder.expandLabel
    private val collapseLabel: String = builder.collapseLabel

    private val expandColor: Int = builder.expandColor
    private val collapseColor: Int = builder.collapseColor
    private val underline: Boolean = builder.underline
    private val animateChanges: Boolean = builder.animateChanges
    /**
     * When set, every text assignment goes through createIndentedSpannable with this view instead
     * of assigning the text directly.
     */
    private var anchorView: View? = builder.anchorView

    private var listener: Listener? = builder.listener

    companion object

    interface Listener {
        fun onExpand()
        fun onCollapse()

        fun onMentionClicked(mention: String?)
    }

    /**
     * Only animateChanges, listener and the maxLines/collapseMode pair have setters; the labels,
     * colors, underline flag and anchor keep the defaults below.
     */
    class Builder(val context: Context) {
        /**
         * Read as a line count in collapse mode 1 and as a character count in mode 2.
         */
        internal var maxLines: Int = 100
            private set

        // 1: collapse by rendered lines, 2: collapse by character count
        internal var collapseMode: Int = 2
            private set

        internal var expandLabel: String = "more"
            private set
        internal var collapseLabel: String = " less"
            private set

        internal var expandColor: Int = ContextCompat.getColor(context, R.color.dull_yellow)
            private set

        internal var collapseColor: Int =
            ContextCompat.getColor(context, R.color.dull_yellow)
            private set
        internal var underline: Boolean = false
            private set
        internal var animateChanges: Boolean = false
            private set

        internal var anchorView: View? = null
            private set

        internal var listener: Listener? = null
            private set

        fun setAnimateChanges(animateChanges: Boolean): Builder {
            this.animateChanges = animateChanges
            return this
        }

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun setMaxLines(
            maxLines: Int,
            collapseMode: Int
        ): Builder {
            this.maxLines = maxLines
            this.collapseMode = collapseMode
            return this
        }

        fun build(): ReadMoreTextView2 = ReadMoreTextView2(this)
    }

    /**
     * Handles a tap on a highlighted mention; lastOpenedId is shared by every callback from one
     * highlightMentions call and acts as a one-second debounce.
     */
    private inner class MentionTapCallback(
        private val mentionList: Map<String, MentionUser>,
        private val lastOpenedId: Ref.ObjectRef<String?>,
        private val selectionListener: SelectionListener<String>?
    ) : MentionMatcher.MentionCallback {
        override fun onMentionClick(s: String?) {
            // Drops the leading character, so a tap on "@alice" looks up and reports "alice".
            val id = s?.drop(1)
            val user = mentionList[id]
            // A tap goes ahead only when the remembered id matches neither the user's artistId nor
            // the tapped id. It starts as null, so the first tap passes, and tapping "@alice"
            // twice within a second posts one event.
            if (lastOpenedId.element != (user?.data?.artistId ?: "")
                && lastOpenedId.element != (id ?: "")) {
                lastOpenedId.element = (id ?: "")
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_USER_PAGE_WITH_USER_NAME",
                        id,
                        "Comment"
                    )
                )
                selectionListener?.onItemSelected(id ?: "")
                listener?.onMentionClicked(id)
                // Clearing the id after 1000 ms lets the same mention open again.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    lastOpenedId.element = null
                }, 1000)

            }
        }
    }

    private inner class ReadMoreSpan(
        private val textView: TextView,
        private val text: String,
        private val mentionList: Map<String, MentionUser>,
        private val i: Int,
        private val drawable: Drawable?

    ) : ClickableSpan() {

        /**
         * Tapping the expand label replaces the truncated text with the full text plus
         * collapseLabel, then reports onExpand.
         */
        override fun onClick(p0: View) {
            addSeeMoreSpan(textView, text, mentionList, i, drawable)
            listener?.onExpand()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
            ds.color = expandColor
            ds.drawableState = null
            ds.setLinkHighlight(textView)
        }
    }

    /**
     * The expand span used by trimLongText reads the shared Ref when tapped and passes an empty
     * map, so highlightMentions returns at once and the expanded text has no mention styling.
     */
    private inner class ReadLessSpan(
        private val textView: TextView,
        private val text: Ref.ObjectRef<String>,
    ) : ClickableSpan() {
        override fun onClick(p0: View) {
            addSeeMoreSpan(textView, text.element, hashMapOf())
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
            ds.color = expandColor
            ds.drawableState = null
            ds.setLinkHighlight(textView)
        }

    }


    /**
     * Set when trimAndHighlight installs truncated text, and cleared by the next trimAndHighlight
     * call that finds the expand label already shown.
     */
    private var isTruncated = false


    private fun trimAndHighlight(
        textView: TextView,
        text: String,
        mentionList: Map<String, MentionUser>,
        i: Int,
        drawable: Drawable?
    ) {
        // A repeated call on text that is already truncated only resets the flag and returns,
        // leaving the current truncated text in place.
        if (isTruncated && textView.text.contains("... $expandLabel")) {
            isTruncated = false
            return
        }
        var newTextMaxLength = maxLines
        // Mode 2, and any value other than 1, skips this block and cuts at maxLines characters.
        // For example, maxLines 100 and a 250-character text give the first 100 characters
        // followed by "... more".
        when (collapseMode) {
            // collapse by rendered lines
            1 -> {
                // The full text is shown first so the layout reflects every line; onPreDraw forces
                // a layout when none exists yet.
                setCommentText(textView, text, mentionList, null, i, drawable)
                if (textView.layout == null) textView.onPreDraw()
                if (textView.layout != null) {
                    val lines =
                        if (anchorView != null) textView.getEffectiveLineCount() else textView.layout.lineCount
                    if (lines > maxLines) {
                        val commentLayoutParams: ViewGroup.MarginLayoutParams =
                            textView.layoutParams as ViewGroup.MarginLayoutParams
                        try {
                            // The text laid out on the first maxLines lines, ending at the end
                            // offset of the last visible line.
                            val showingText = text.substring(
                                textView.layout.getLineStart(0),
                                textView.layout.getLineEnd(maxLines - 1)
                            )
                            val rightMarginOffset =
                                if (anchorView != null) 0 else commentLayoutParams.rightMargin / 6

                            // Reserves room for "... " plus the label. For example, 120 shown
                            // characters with the label "more" and a right margin of 48 with no
                            // anchor give (120 - 8) - 8 = 104.
                            newTextMaxLength =
                                (showingText.length - (expandLabel.length + 4)) - rightMarginOffset
                        } catch (e: Exception) {
                            // A failing substring or layout lookup is logged and leaves
                            // newTextMaxLength at maxLines, so the cut falls back to a character
                            // count.
                            Log.e("Cause of crash- ", e.toString())
                        }
                    } else {
                        // Text that fits within maxLines is shown in full with no label.
                        setCommentText(textView, text, mentionList, null, i, drawable)
                        return
                    }
                }
            }
        }

        // A limit of 5 or below is raised to 5 when the text is longer than 5. Every other case
        // becomes 0, leaving only "... " and the label.
        if (newTextMaxLength <= 5) {
            // For example, a computed -3 with a 40-character text becomes 5, while a 4-character
            // text gets 0.
            newTextMaxLength = if (newTextMaxLength <= 5 && text.length > 5) 5 else
                0
        }

        // Text no longer than the limit is left as it is, with no label.
        if (newTextMaxLength >= text.length) return

        val finalizedText = SpannableString.valueOf(
            SpannableStringBuilder(text.subSequence(0, newTextMaxLength))
                .append("... ")
                .append(expandLabel)
        )

        // The span covers only the label: with 100 kept characters and "more", the string is 108
        // long and the span runs from 104 to 108.
        finalizedText.setSpan(
            ReadMoreSpan(textView, text, mentionList, i, drawable),
            finalizedText.length - expandLabel.length,
            finalizedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The CHANGING transition on the parent animates the height change when the text is
        // swapped; the parent is cast to ViewGroup.
        if (animateChanges) {
            val transition =
                LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }
            (textView.parent as ViewGroup).layoutTransition = transition
        }
        isTruncated = true
        setSpannableText(textView, finalizedText, mentionList, i, drawable)
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Makes the same cut as trimAndHighlight, but never forces a layout, ignores the anchor and
     * always subtracts the margin offset. It installs a ReadLessSpan over the shared Ref instead
     * of a ReadMoreSpan.
     */
    private fun trimLongText(
        textView: TextView,
        text: Ref.ObjectRef<String>
    ) {
        val textValue = text.element
        var newTextMaxLength = maxLines
        when (collapseMode) {
            // collapse by rendered lines
            1 -> {
                // Without a layout the mode-1 block is skipped and the cut falls back to maxLines
                // characters.
                if (textView.layout != null) {
                    if (textView.layout.lineCount > maxLines) {
                        val commentLayoutParams: ViewGroup.MarginLayoutParams =
                            textView.layoutParams as ViewGroup.MarginLayoutParams
                        try {
                            val showingText = textValue.substring(
                                textView.layout.getLineStart(0),
                                textView.layout.getLineEnd(maxLines - 1)
                            )
                            val rightMarginOffset =
                                commentLayoutParams.rightMargin / 6

                            // With the label "more" and a right margin of 60, the offset is 10, so
                            // 18 characters are reserved beyond the cut.
                            newTextMaxLength =
                                showingText.length - (expandLabel.length + 4 + rightMarginOffset)
                        } catch (e: Exception) {
                            Log.e("Cause of crash- ", e.toString())
                        }
                    } else {
                        setCommentText(textView, textValue)
                        return
                    }
                }
            }
            else -> {}
        }

        if (newTextMaxLength <= 5) {
            newTextMaxLength =
                if (newTextMaxLength <= 5 && textValue.length > 5) 5 else 0
        }

        if (newTextMaxLength >= textValue.length) return

        val finalizedText = SpannableString.valueOf(
            SpannableStringBuilder(textValue.subSequence(0, newTextMaxLength))
                .append("... ")
                .append(expandLabel)
        )

        finalizedText.setSpan(
            ReadLessSpan(textView, text),
            finalizedText.length - expandLabel.length,
            finalizedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        if (animateChanges) {
            val transition =
                LayoutTransition().apply { enableTransitionType(LayoutTransition.CHANGING) }
            (textView.parent as ViewGroup).layoutTransition = transition
        }
        setSpannableText(textView, finalizedText)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns at once for an empty map, so callers that pass no users get unstyled text.
     */
    fun highlightMentions(
        view: TextView,
        map: Map<String, MentionUser> = hashMapOf(),
        ib: SelectionListener<String>? = null
    ) {
        if (map.isEmpty())
            return

        // A new debounce holder is made on each call, so taps are throttled only among mentions
        // highlighted in this pass.
        val lastOpenedId: Ref.ObjectRef<String?> = Ref.ObjectRef()
        val mentionMatcher = MentionMatcher()

        // Matches runs of letters, digits, '@', backslash, '.' and '_'. The matcher also gets the
        // map, the parsed color and the tap callback.
        val pattern = Pattern.compile("[a-zA-Z0-9@\\\\._]*")
        mentionMatcher
            .addPattern(
                pattern,
                Color.parseColor("#FAD810"),
                MentionTapCallback(
                    mentionList = map,
                    lastOpenedId = lastOpenedId,
                    selectionListener = ib
                )
            )
            .match(view, map)
    }


    /**
     * Expanded state: the whole sequence plus a tappable collapseLabel. i and drawable are kept so
     * that collapsing can rebuild the same indented text.
     */
    fun addSeeMoreSpan(
        textView: TextView,
        sequence: CharSequence,
        map: Map<String, MentionUser>,
        i: Int = 0,
        drawable: Drawable? = null,

        ) {
        // Lifts the maxLines + 1 cap that the entry points set in mode 1, so the full text is not
        // clipped.
        textView.maxLines = Integer.MAX_VALUE
        val finalizedText =
            SpannableString.valueOf(SpannableStringBuilder(sequence).append(collapseLabel))
        finalizedText.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                listener?.onCollapse()
                // Collapsing rebuilds from the original sequence through setTextWithMentions,
                // which truncates it again.
                Handler(Looper.getMainLooper()).post {
                    // deferred to the next main-loop pass
                    setTextWithMentions(textView, sequence, map, i, drawable)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underline
                ds.color = collapseColor
                ds.drawableState = null
                ds.setLinkHighlight(textView)
            }
        },
            finalizedText.length - collapseLabel.length,
            finalizedText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        setSpannableText(textView, finalizedText, map, i)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Plain-text entry point: the text is turned into a String with HTML markup removed, then
     * trimmed by trimLongText, which applies no mention highlighting.
     */
    fun setTrimmedText(textView: TextView, textOrig: CharSequence) {
        // The Ref is shared with trimLongText and its ReadLessSpan, so both read the final cleaned
        // string.
        val text: Ref.ObjectRef<String> = Ref.ObjectRef()
        var temp = textOrig.toString()
        // the marker is replaced with a plain bracket
        if (temp.contains("|[")) {
            temp = temp.replace("|[",
                "[")
        }
        text.element = temp
        // Line breaks become <br/> because fromHtml treats raw newlines as whitespace; CRLF is
        // replaced first so no lone carriage return remains.
        if (temp.contains("\r\n")) {
            text.element = text.element.replace("\r\n", "<br/>")
        }
        if (text.element.contains("\n")) {
            text.element = text.element.replace("\n", "<br/>")
        }
        // 0: legacy HTML mode
        text.element =
            HtmlCompat.fromHtml(text.element, 0).toString()
        // collapse by character count
        if (collapseMode == 2) {
            // In mode 2, short text is shown as it is and no trim step is posted; long text is not
            // set here, because trimLongText sets the cut version.
            if (text.element.length <= maxLines) {
                setCommentText(textView, text.element)
                return
            }
        } else {
            // One line beyond maxLines lets the layout show that the text overflows.
            textView.maxLines = maxLines + 1
            setCommentText(textView, text.element)
        }
        // Posting waits until the view has been laid out, so trimLongText can read
        // textView.layout.
        textView.post {
            trimLongText(textView, text)
        }
    }


    /**
     * Mention-aware entry point: it shows the text with mentions highlighted, then posts
     * trimAndHighlight; collapsing comes back through here too.
     */
    fun setTextWithMentions(
        textView: TextView,
        textOrig: CharSequence,
        mentionList: Map<String, MentionUser>,
        i: Int = 0,
        drawable: Drawable? = null,

        ) {

        // the marker is replaced with a plain bracket
        val temp = textOrig.toString().replace("|[", "[")
        // the result of this call is not used
        HtmlCompat.fromHtml(temp, 0)
        // collapse by character count
        if (collapseMode == 2) {
            // Short text in mode 2 is shown once and not trimmed; longer text is shown in full
            // first and cut in the posted step.
            if (temp.length <= maxLines) {
                setCommentText(textView, temp, mentionList, null, i, drawable)
                return
            }
            setCommentText(textView, temp, mentionList, null, i, drawable)
        } else {
            textView.maxLines = maxLines + 1
            setCommentText(textView, temp, mentionList, null, i, drawable)
        }
        // Posted so that trimAndHighlight reads a laid-out view; in mode 1 it can still force a
        // layout itself.
        textView.post { trimAndHighlight(textView, temp, mentionList, i, drawable) }
    }


    /**
     * Assigns styled text, routed through createIndentedSpannable when an anchor view is set, then
     * highlights mentions using map.
     */
    fun setSpannableText(
        textView: TextView,
        spannable: Spannable,
        map: Map<String, MentionUser> = hashMapOf(),
        i: Int = 0,
        drawable: Drawable? = null
    ) {
        val anchor = anchorView
        if (anchor != null) {
            textView.text = createIndentedSpannable(
                spannable,
                anchor,
                i,
                drawable
            )
        } else textView.text = spannable

        // Highlighting runs after assignment because the matcher is given the TextView, not the
        // string.
        highlightMentions(textView, map)
    }

    /**
     * String counterpart of setSpannableText: rectSize and rectBackgroundDrawable go to
     * createIndentedSpannable in the same slots as i and drawable, and ib reaches the mention tap
     * callback.
     */
    fun setCommentText(
        commentTextView: TextView,
        text: String,
        mentionList: Map<String, MentionUser> = hashMapOf(),
        ib: SelectionListener<String>? = null,
        rectSize: Int = 0,
        rectBackgroundDrawable: Drawable? = null
    ) {
        val anchor = anchorView
        if (anchor != null) {
            val spannable = SpannableString(text)
            commentTextView.text = createIndentedSpannable(
                spannable,
                anchor,
                rectSize,
                rectBackgroundDrawable
            )
        } else commentTextView.text = text

        highlightMentions(commentTextView, mentionList, ib)
    }


}
