/*
 * Wraps BasicText and keeps the latest TextLayoutResult from onTextLayout in remembered state. The
 * tap detector maps the tap position through that result to a character offset for onClick. A tap
 * before the first layout is ignored.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * Clickable text that can also hold inline content: a tap is reported as the character offset
 * under the finger, so callers look up their string annotations at that offset.
 */
@Composable
fun InlineClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
    onClick: (Int) -> Unit
) {
    // Survives recomposition and stays null until BasicText has laid out once.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Keyed on onClick, so a new lambda restarts the detector instead of leaving the old one
    // captured.
    val tapModifier = Modifier.pointerInput(onClick) {
        detectTapGestures { position ->
            layoutResult?.let { onClick(it.getOffsetForPosition(position)) }
        }
    }
    // The caller's modifier comes first, then the tap handling; the layout callback stores the
    // result before forwarding it to the caller.
    BasicText(
        text = text,
        modifier = modifier.then(tapModifier),
        style = style,
        onTextLayout = {
            layoutResult = it
            onTextLayout(it)
        },
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        inlineContent = inlineContent
    )
}
