/*
 * Prepares the EditorInfo handed to an input method and provides frame-timed execution helpers.
 * fillEditorInfo maps ImeOptions to an action and an input type, layers multiline, capitalization
 * and autocorrect flags on top, then copies the selection and text of the TextFieldValue.
 * setEmojiInfo lets EmojiCompat add its data only once configured, and asExecutor wraps a
 * Choreographer so each submitted task runs on a later frame callback.
 */
package unnamed

import android.text.InputType
import android.view.Choreographer
import android.view.inputmethod.EditorInfo

import androidx.compose.ui.text.l
import androidx.emoji2.text.EmojiCompat

import java.util.concurrent.Executor

internal fun setEmojiInfo(info: EditorInfo) { setEmojiInfoIfReady(info) }

private fun setEmojiInfoIfReady(info: EditorInfo) {
    // Returning early keeps EmojiCompat.get() from being reached before configuration, leaving the
    // EditorInfo untouched.
    if (!EmojiCompat.isConfigured()) return

    EmojiCompat.get().updateEditorInfo(info)
}

/**
 * Each execute call goes through postRunnable, so the task runs on a frame callback rather than
 * inside execute.
 */
internal fun Choreographer.asExecutor() = Executor { postRunnable(it) }

/**
 * Runs [command] on the Choreographer after a single frame.
 */
internal fun Choreographer.postRunnable(command: Runnable) =
    postFrameCallback { frameTimeNanos -> runOnFrame(command, frameTimeNanos) }

/**
 * The frame time is ignored; a null command fails with a NullPointerException from the !!
 * operator.
 */
@Suppress("UNUSED_PARAMETER")
internal fun runOnFrame(command: Runnable?, frameTimeNanos: Long) = command!!.run()

/**
 * True only when every bit of flag is also set in flags.
 */
private fun hasFlag(flags: Int, flag: Int) = (flags and flag) == flag

internal fun EditorInfo.fillEditorInfo(
    imeOptions: ImeOptions,
    textFieldValue: TextFieldValue,
) {
    // This assignment must come first because it overwrites imeOptions, and every later step only
    // ORs flags into it. Default becomes IME_ACTION_DONE for single-line fields and
    // IME_ACTION_UNSPECIFIED otherwise; an unmatched action throws IllegalStateException.
    this.imeOptions = when {
        imeOptions.imeAction == ImeAction.Default -> {
            if (imeOptions.singleLine) EditorInfo.IME_ACTION_DONE
            else EditorInfo.IME_ACTION_UNSPECIFIED
        }
        imeOptions.imeAction == ImeAction.None ->
            EditorInfo.IME_ACTION_NONE
        imeOptions.imeAction == ImeAction.Go ->
            EditorInfo.IME_ACTION_GO
        imeOptions.imeAction == ImeAction.Next ->
            EditorInfo.IME_ACTION_NEXT
        imeOptions.imeAction == ImeAction.Previous ->
            EditorInfo.IME_ACTION_PREVIOUS
        imeOptions.imeAction == ImeAction.Search ->
            EditorInfo.IME_ACTION_SEARCH
        imeOptions.imeAction == ImeAction.Send ->
            EditorInfo.IME_ACTION_SEND
        imeOptions.imeAction == ImeAction.Done ->
            EditorInfo.IME_ACTION_DONE
        else -> error("invalid ImeAction")
    }

    when {
        imeOptions.keyboardType == KeyboardType.Text ->
            this.inputType = InputType.TYPE_CLASS_TEXT
        imeOptions.keyboardType == KeyboardType.Ascii -> {
            this.inputType = InputType.TYPE_CLASS_TEXT
            this.imeOptions = this.imeOptions or EditorInfo.IME_FLAG_FORCE_ASCII
        }
        imeOptions.keyboardType == KeyboardType.Number ->
            this.inputType = InputType.TYPE_CLASS_NUMBER
        imeOptions.keyboardType == KeyboardType.Phone ->
            this.inputType = InputType.TYPE_CLASS_PHONE
        imeOptions.keyboardType == KeyboardType.Uri ->
            this.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_URI
        imeOptions.keyboardType == KeyboardType.Email ->
            this.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        imeOptions.keyboardType == KeyboardType.Password ->
            this.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        imeOptions.keyboardType == KeyboardType.NumberPassword ->
            this.inputType = InputType.TYPE_CLASS_NUMBER or
            InputType.TYPE_NUMBER_VARIATION_PASSWORD
        imeOptions.keyboardType == KeyboardType.Decimal ->
            this.inputType = InputType.TYPE_CLASS_NUMBER or
            InputType.TYPE_NUMBER_FLAG_DECIMAL
        else -> error("Invalid Keyboard Type")
    }

    // flag for multiline
    if (!imeOptions.singleLine && hasFlag(inputType, InputType.TYPE_CLASS_TEXT)) {
        // For example, a multi-line Text field with the Default action ends with TYPE_CLASS_TEXT
        // plus TYPE_TEXT_FLAG_MULTI_LINE, and imeOptions IME_ACTION_UNSPECIFIED plus
        // IME_FLAG_NO_ENTER_ACTION and IME_FLAG_NO_FULLSCREEN.
        inputType = inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        if (imeOptions.imeAction == ImeAction.Default) {
            // Only the Default action gets IME_FLAG_NO_ENTER_ACTION; an explicit action such as
            // Search keeps its action key on a multi-line field.
            this.imeOptions = this.imeOptions or EditorInfo.IME_FLAG_NO_ENTER_ACTION
        }
    }

    // flags related to capitalization only work for TYPE_CLASS_TEXT
    if (hasFlag(inputType, InputType.TYPE_CLASS_TEXT)) {
        // At most one capitalization flag is added, tried in the order Characters, Words,
        // Sentences; autocorrect is added independently.
        if (imeOptions.capitalization == KeyboardCapitalization.Characters)
            inputType = inputType or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        else if (imeOptions.capitalization == KeyboardCapitalization.Words)
            inputType = inputType or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        else if (imeOptions.capitalization == KeyboardCapitalization.Sentences)
            inputType = inputType or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        if (imeOptions.autoCorrect) inputType = inputType or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
    }

    this.initialSelStart = l.n(textFieldValue.selection)
    this.initialSelEnd = l.i(textFieldValue.selection)

    EditorInfoHelper.setInitialText(this, textFieldValue.text)

    // Added last, for every keyboard type and action.
    this.imeOptions = this.imeOptions or EditorInfo.IME_FLAG_NO_FULLSCREEN
}
