package unnamed

import androidx.compose.ui.text.AnnotatedString

class SetComposingTextCommand(
    val annotatedString: AnnotatedString,
    val newCursorPosition: Int
) : TextEditCommand {

    /**
     * @param text The text to set to the buffer
     * @param newCursorPosition The cursor position, counted relative to the new text
     */
    constructor(text: String, newCursorPosition: Int) : this(
        AnnotatedString(text),
        newCursorPosition
    )

    val text: String
        get() = annotatedString.text

    override fun a(buffer: TextEditBuffer) {
        // Replace the composition, or the selection if there is none, and mark the new text as composing
        if (buffer.hasComposition()) {
            val compositionStart = buffer.compositionStart()
            buffer.replace(buffer.compositionStart(), buffer.compositionEnd(), text)
            if (text.isNotEmpty()) {
                buffer.setComposition(compositionStart, compositionStart + text.length)
            }
        } else {
            val selectionStart = buffer.selectionStart()
            buffer.replace(buffer.selectionStart(), buffer.selectionEnd(), text)
            if (text.isNotEmpty()) {
                buffer.setComposition(selectionStart, selectionStart + text.length)
            }
        }

        // Move the cursor relative to the new text and keep it within the buffer
        val cursor = buffer.cursor()
        val newCursor = if (newCursorPosition > 0) {
            cursor + newCursorPosition - 1
        } else {
            cursor + newCursorPosition - text.length
        }
        buffer.setCursor(newCursor.coerceIn(0, buffer.length()))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SetComposingTextCommand) return false

        if (text != other.text) return false
        if (newCursorPosition != other.newCursorPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String =
        "SetComposingTextCommand(text='$text', newCursorPosition=$newCursorPosition)"
}
