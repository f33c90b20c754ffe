package noice.app.utils.mention

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import androidx.core.content.ContextCompat
import noice.app.R
import unnamed.QueryListener
import unnamed.RemoveMentionListener
import unnamed.SuggestionsListener

/**
 * Mentions in an [EditText]: it reports the "@query" being typed at the cursor, inserts a chosen
 * mention in place of that query (highlighted), and keeps the inserted mentions' offsets up to date
 * while the text is edited; a mention whose text is changed is dropped and reported.
 */
class Mentions private constructor(
    context: Context,
    private val editText: EditText,
    private val suggestionsListener: SuggestionsListener?,
    private val queryListener: QueryListener?,
    private val removeMentionListener: RemoveMentionListener?
) {

    private val highlightColor = ContextCompat.getColor(context, R.color.dull_yellow)
    private val inserted = ArrayList<Mention>()
    private var internalChange = false

    /** Marks an inserted mention's text; it moves with the text as the user types around it. */
    private class MentionSpan(val mention: Mention, color: Int) : ForegroundColorSpan(color)

    init {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (internalChange) return
                syncMentions(s)
                checkQuery(s)
            }
        })
    }

    class Builder(private val context: Context, private val editText: EditText) {
        private var suggestionsListener: SuggestionsListener? = null
        private var queryListener: QueryListener? = null
        private var removeMentionListener: RemoveMentionListener? = null

        fun suggestionsListener(listener: SuggestionsListener) = apply { suggestionsListener = listener }

        fun queryListener(listener: QueryListener) = apply { queryListener = listener }

        fun removeMentionListener(listener: RemoveMentionListener) = apply { removeMentionListener = listener }

        fun build() = Mentions(context, editText, suggestionsListener, queryListener, removeMentionListener)
    }

    /**
     * Puts the mention's name (and a space) in place of the "@query" at the cursor, or at the
     * cursor when no query is being typed, and sets the mention's offset, end and length to where
     * its name now stands.
     */
    fun insertMention(mention: Mention) {
        val name = mention.mentionName ?: return
        val text = editText.text
        val cursor = Selection.getSelectionEnd(text).let { if (it < 0) text.length else it }
        val start = queryStart(text, cursor) ?: cursor
        internalChange = true
        try {
            text.replace(start, cursor, "$name ")
            text.setSpan(MentionSpan(mention, highlightColor), start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            editText.setSelection(minOf(start + name.length + 1, text.length))
        } finally {
            internalChange = false
        }
        mention.mentionOffset = start
        mention.mentionEnd = start + name.length
        mention.mentionLength = name.length
        setMention(mention)
        suggestionsListener?.displaySuggestions(false)
    }

    /** Keeps [mention] among the inserted mentions (callers pass it again after adjusting it). */
    fun setMention(mention: Mention) {
        if (inserted.none { it === mention }) inserted.add(mention)
    }

    /** The mentions in the text now, in the order they were inserted. */
    fun getInsertedMentions(): List<Mention> = ArrayList(inserted)

    /** Mentions already in the text (e.g. a prefilled reply): tracked if their name stands at their offset. */
    fun setMentionableList(list: List<Mention>) {
        val text = editText.text
        for (mention in list) {
            val name = mention.mentionName ?: continue
            val start = mention.mentionOffset
            val end = start + name.length
            if (start < 0 || end > text.length || text.substring(start, end) != name) continue
            text.setSpan(MentionSpan(mention, highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mention.mentionEnd = end
            mention.mentionLength = name.length
            setMention(mention)
        }
    }

    private fun syncMentions(text: Editable) {
        for (span in text.getSpans(0, text.length, MentionSpan::class.java)) {
            val mention = span.mention
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            if (start >= 0 && end <= text.length && text.substring(start, end) == mention.mentionName) {
                mention.mentionOffset = start
                mention.mentionEnd = end
            } else {
                text.removeSpan(span)
                inserted.remove(mention)
                removeMentionListener?.onRemoveMention(ArrayList(inserted), mention.mentionName.orEmpty().removePrefix("@"))
            }
        }
        // Mentions whose span is gone (e.g. the text was replaced) are dropped too.
        val tracked = text.getSpans(0, text.length, MentionSpan::class.java).map { it.mention }
        inserted.filter { m -> tracked.none { it === m } }.forEach { mention ->
            inserted.remove(mention)
            removeMentionListener?.onRemoveMention(ArrayList(inserted), mention.mentionName.orEmpty().removePrefix("@"))
        }
    }

    private fun checkQuery(text: Editable) {
        val cursor = Selection.getSelectionEnd(text)
        val start = if (cursor < 0) null else queryStart(text, cursor)
        val query = start?.let { text.substring(it + 1, cursor) }
        if (query.isNullOrEmpty()) {
            suggestionsListener?.displaySuggestions(false)
        } else {
            suggestionsListener?.displaySuggestions(true)
            queryListener?.onQueryReceived(query)
        }
    }

    /**
     * Index of the "@" that starts the word ending at [cursor], when that word is a query: the "@"
     * stands at the start or after a space, and is not part of an inserted mention.
     */
    private fun queryStart(text: CharSequence, cursor: Int): Int? {
        var i = cursor - 1
        while (i >= 0 && !text[i].isWhitespace()) {
            if (text[i] == '@') {
                val atWordStart = i == 0 || text[i - 1].isWhitespace()
                val inMention = text is Spanned && text.getSpans(i, i + 1, MentionSpan::class.java).isNotEmpty()
                return if (atWordStart && !inMention) i else null
            }
            i--
        }
        return null
    }
}
