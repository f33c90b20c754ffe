/*
 * The file holds small composables built from the shared Dimens, Fonts and AppTheme values: a row
 * of pager dots, a centred line of text and a full-width action button.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * One dot per page, centred; the dot of [currentPage] is drawn in the accent colour.
 */
@Composable
fun HorizontalPagerIndicator(
    modifier: Modifier = Modifier,
    currentPage: Int,
    pageCount: Int,
) {
    // spacedBy with CenterHorizontally puts a Dimens.PaddingMin gap between the dots and centres
    // the group within the row.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.PaddingMin, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Worked example: pageCount 3 with currentPage 1 draws dots of 6dp, 8dp and 6dp. A
        // pageCount of zero or less draws nothing, and a currentPage outside the range highlights
        // no dot. Clipping comes before the background, so each dot is painted as a circle.
        repeat(pageCount) { page ->
            Box(
                modifier = Modifier
                    .size(if (page == currentPage) 8.dp else 6.dp)
                    .clip(CircleShape)
                    .background(if (page == currentPage) Fonts.themeColor else Fonts.outlineColor())
            )
        }
    }
}

/** A centred line of body text in the app's type, white on the dark sheets. */
@Composable
fun KuText(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is widened to full width so that centred alignment is measured across
    // the whole line.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        style = AppTheme.typography.sectionTitle,
        textAlign = TextAlign.Center,
    )
}

/** The sheet's main action: a full-width accent button, greyed out while not [enabled]. */
@Composable
fun ActionButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The button has a fixed Dimens.buttonHeight. It shows black text on the accent colour,
    // switches to the outline colour while disabled, and has a transparent border.
    RoundedButton(
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.buttonHeight),
        text = label,
        onClick = onClick,
        backgroundColor = Fonts.themeColor,
        cornerRadius = Dimens.buttonCornerRadius,
        textColor = Color.Black,
        disabledColor = Fonts.outlineColor(),
        borderColor = Color.Transparent,
        enabled = enabled
    )
}
