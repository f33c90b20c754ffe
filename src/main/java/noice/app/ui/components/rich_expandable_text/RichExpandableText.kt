/*
 * Shows text that collapses to a set number of lines behind a tappable expand label, highlights
 * the given mentions and any detected links, and passes taps on them to callbacks. The fully
 * styled text is built for each new text value. An effect then watches every layout the text
 * component reports and derives the text actually shown: cut short with "..." and the expand label
 * when the collapsed layout overflows, or followed by the collapse label once expanded. Taps are
 * matched against string annotations at the tapped offset, checked in a fixed order.
 */
package noice.app.ui.components.rich_expandable_text

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.draw.alpha
import java.util.regex.Pattern
import kotlin.math.min
import unnamed.AppTheme
import unnamed.InlineClickableText
import androidx.compose.material3.MaterialTheme

/**
 * Matches runs of letters, digits, '@', backslash, '.' and '_'; each run is compared whole against
 * the "@"-prefixed mention list.
 */
private val mentionRegex = "[a-zA-Z0-9@\\\\._]+".toRegex()
private val urlPattern = Pattern.compile(
    "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)" +
            "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*" +
            "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
    Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL
)

/**
 * Collapsed by default; changing text resets it to collapsed. When disabled, only the base text is
 * dimmed to half alpha, not the highlight color.
 */
@Composable
fun RichExpandableText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    mentions: List<String>? = null,
    linkifyUrls: Boolean = true,
    collapsedMaxLines: Int = 2,
    expandLabel: String = "more",
    collapseLabel: String = "less",
    enabled: Boolean = true,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    highlightColor: Color = AppTheme.colors.primary,
    inlineContent: Map<String, InlineTextContent>? = null,
    showExpandedContent: Boolean = false,
    expandedContent: (@Composable () -> Unit)? = null,
    onExpand: (() -> Unit)? = null,
    onCollapse: (() -> Unit)? = null,
    onMentionClick: ((mention: String) -> Unit)? = null,
    onUrlClick: ((url: String) -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    //region States
    val textSpanStyle = SpanStyle(color = textStyle.color.copy(alpha = if (enabled) 1f else 0.5f))
    // Captures the current parameters, so each call reflects the latest mentions, colors and
    // enabled state.
    val buildDisplayText: () -> AnnotatedString = {
        buildAnnotatedString {
            withStyle(textSpanStyle) { append(text) }
            // A null or empty list highlights no mentions. A token such as "@bob." does not equal
            // "@bob", because the regex keeps the trailing dot.
            val filteredMentions = mentions?.map { "@$it" }
            mentionRegex.findAll(text.text).forEach { match ->
                if (!filteredMentions.isNullOrEmpty() &&
                    filteredMentions.contains(match.value)
                ) {
                    val start = match.range.first
                    val end = match.range.last + 1
                    if (end >= start) {
                        // The annotation holds the "@" form; the click handler strips the first
                        // character before calling onMentionClick.
                        addStringAnnotation("mention", match.value, start, end)
                        addStyle(SpanStyle(color = highlightColor), start, end)
                    }
                }
            }
            // Link ranges are added after mention ranges, so a span can carry both tags; in that
            // case the click order gives the mention priority.
            if (linkifyUrls) {
                text.text.findLinks().forEach {
                    addStringAnnotation("url", it.url, it.start, it.end)
                    addStyle(SpanStyle(color = highlightColor), it.start, it.end)
                }
            }
        }
    }
    var isExpanded by remember { mutableStateOf(false) }
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    // displayText is the full styled text; newDisplayText is what is rendered, and it differs only
    // after the layout effect truncates it or appends the collapse label.
    var displayText by remember { mutableStateOf(buildDisplayText()) }
    var newDisplayText by remember { mutableStateOf(displayText) }
    //endregion

    //region Text Logic
    LaunchedEffect(text) {
        // A new text always starts collapsed, even if the previous text was expanded.
        isExpanded = false
        displayText = buildDisplayText()
        newDisplayText = displayText
    }

    // Runs after every layout, including the one caused by its own change to newDisplayText, so
    // the shown text settles over successive layouts.
    LaunchedEffect(layoutResult) {
        layoutResult?.let { textLayoutResult ->
            if (!isExpanded) {
                if (textLayoutResult.hasVisualOverflow) {
                    val lineStart = textLayoutResult.getLineStart(collapsedMaxLines - 1)
                    val endIndex = textLayoutResult.getLineEnd(collapsedMaxLines - 1)
                    val lastDiff = endIndex - lineStart
                    // Keeps the spans of the display text while making room for the expand label
                    val adjustedText = displayText
                        .subSequence(0, min(displayText.length - 1, endIndex))
                        .dropLast(if (lastDiff >= "...$expandLabel".length) "...$expandLabel".length else 1)
                        .dropLastWhile { it == ' ' || it == '.' }
                    newDisplayText = buildAnnotatedString {
                        append(adjustedText)
                        withStyle(textSpanStyle) { append("...") }
                        // The annotation spans the label and its five trailing spaces, so taps
                        // just past the label also count as expand.
                        pushStringAnnotation(tag = "expand", annotation = "expand")
                        withStyle(style = SpanStyle(color = highlightColor)) {
                            append(expandLabel.plus("     "))
                        }
                        pop()
                    }
                    return@LaunchedEffect
                }
            }
            // Expanding lifts maxLines, which produces a new layout; that layout brings the effect
            // back here to append the collapse label after the full text.
            if (isExpanded) {
                newDisplayText = buildAnnotatedString {
                    append(displayText)
                    append(" ")
                    pushStringAnnotation(tag = "collapse", annotation = "collapse")
                    withStyle(style = SpanStyle(color = highlightColor)) {
                        append(collapseLabel.plus("     "))
                    }
                    pop()
                }
            }
        }
    }
    //endregion

    Box(contentAlignment = Alignment.TopStart) {
        // The text below stays laid out at alpha 0 rather than being removed, so the Box keeps the
        // text's size while the expanded content shows.
        if (showExpandedContent) {
            Box(
                modifier = Modifier.align(Alignment.CenterStart),
                content = { expandedContent?.invoke() }
            )
        }
        // onTextLayout feeds layoutResult, which drives the truncation effect above;
        // animateContentSize smooths the height change when maxLines switches.
        InlineClickableText(
            text = newDisplayText,
            modifier = modifier
                .alpha(if (showExpandedContent && expandedContent != null) 0f else 1f)
                .animateContentSize(),
            style = textStyle,
            maxLines = if (isExpanded) Int.MAX_VALUE else collapsedMaxLines,
            inlineContent = inlineContent ?: emptyMap(),
            onTextLayout = { layoutResult = it },
            onClick = { offset ->
                newDisplayText.getStringAnnotations(
                    tag = "expand",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    // Only the flag flips here; the new maxLines and the resulting layout make the
                    // effect rebuild the shown text.
                    isExpanded = !isExpanded
                    onExpand?.invoke()
                    return@InlineClickableText
                }
                newDisplayText.getStringAnnotations(
                    tag = "collapse",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    isExpanded = !isExpanded
                    onCollapse?.invoke()
                    return@InlineClickableText
                }
                newDisplayText.getStringAnnotations(
                    tag = "mention",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    // Drops the "@" stored in the annotation.
                    onMentionClick?.invoke(it.item.drop(1))
                    return@InlineClickableText
                }
                newDisplayText.getStringAnnotations(
                    tag = "url",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    onUrlClick?.invoke(it.item)
                    return@InlineClickableText
                }
                onClick?.invoke()
            }
        )
    }
}

/**
 * Returns each match with its character range in this string, so the ranges line up with the
 * annotated text built from it.
 */
private fun String.findLinks(): List<LinkInfos> {
    val matcher = urlPattern.matcher(this)
    val links = arrayListOf<LinkInfos>()
    while (matcher.find()) {
        val start = matcher.start(1)
        // The end is that of the whole match; the start is group 1's, so any leading separator is
        // excluded.
        val end = matcher.end()
        var url = this.substring(start, end)
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://$url"
        }
        links.add(LinkInfos(url, start, end))
    }
    return links
}
