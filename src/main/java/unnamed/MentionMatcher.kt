package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

/**
 * Colours the runs of a TextView's text that match the added patterns and makes them clickable.
 * The callback gets the matched text as shown (with its leading "@").
 */
class MentionMatcher {

    fun interface MentionCallback {
        fun onMentionClick(user: String?)
    }

    private class Rule(val pattern: Pattern, val color: Int, val callback: MentionCallback?)

    private val rules = ArrayList<Rule>()

    fun addPattern(pattern: Pattern, color: Int, callback: MentionCallback?): MentionMatcher {
        rules.add(Rule(pattern, color, callback))
        return this
    }

    /**
     * Applies the patterns to [textView]'s current text. With a non-empty [mentions] map only the
     * matches whose text after the first character is a key of the map are marked; with an empty
     * map every match is.
     */
    fun match(textView: TextView, mentions: Map<String, Any?>) {
        val text = textView.text ?: return
        val spannable = SpannableStringBuilder(text)
        for (rule in rules) {
            val matcher = rule.pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                if (start == end) continue
                val word = text.subSequence(start, end).toString()
                if (mentions.isNotEmpty() && !mentions.containsKey(word.drop(1))) continue
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        rule.callback?.onMentionClick(word)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = rule.color
                        ds.isUnderlineText = false
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
