/*
 * Builds the Compose pieces of a full-screen chooser page and of its selectable options.
 * ChooserScreenContainer stacks a fixed top bar, a scrolling middle that takes the leftover
 * height, and a save button pinned below it, and the caller supplies the options as its content.
 * Each ScheduleOptionItem draws a bordered card whose border color and radio state both follow
 * isSelected, and it passes taps back to the caller, so the caller holds which option is selected.
 * The date and time fields take each icon and label as a pair and only report taps, so choosing
 * and formatting the value happen in the caller. The only state kept here is the middle column's
 * scroll position.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.model.createroom.configs.VipData

/** The schedule page of the create-room flow: its container, options and icons. */

/** The icons of the schedule page's date and time fields. */
object ScheduleIcons {
    /**
     * These are drawable resource ids that fit the icon slot, the first part, of the date and time
     * pairs that ScheduleOptionItem takes.
     */
    val dateIcon: Int = R.drawable.ic_calendar_date
    val timeIcon: Int = R.drawable.ic_live_clock
}

/**
 * Only the close icon is clickable, so a tap elsewhere on the bar does nothing.
 */
@Composable
private fun PageTopBar(title: String, onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.topBarHeight)
            .padding(horizontal = Dimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = Fonts.textColor,
            modifier = Modifier.clickable { onClose() }
        )
        Spacer(modifier = Modifier.width(Dimens.spacingSmall))
        Text(text = title, style = AppTheme.typography.titleStyle)
    }
}

/**
 * When enabled is false, the box takes the outline color and clickable(enabled = false) ignores
 * taps, so onClick runs only while the button is enabled.
 */
@Composable
private fun PageButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.paddingMedium)
            .height(Dimens.MainButtonHeight)
            .background(
                if (enabled) Fonts.themeColor else Fonts.outlineColor(),
                RoundedCornerShape(Dimens.buttonCornerRadius)
            )
            .clickable(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The label stays black on both the theme and the outline background.
        Text(text = text, style = AppTheme.typography.buttonText.copy(color = Color.Black))
    }
}

/**
 * A chooser page: close and [title] on top, [subtitle] above the [content], the save button at the
 * bottom, enabled by [isSaveEnabled].
 */
@Composable
fun ChooserScreenContainer(
    title: Int,
    subtitle: Int,
    isSaveEnabled: Boolean,
    content: @Composable () -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        PageTopBar(title = stringResource(title), onClose = onBackClick)
        // weight(1f) gives this column all the height that the top bar and save button leave. The
        // button therefore stays at the bottom, and only the subtitle and content scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.paddingMedium)
        ) {
            Text(text = stringResource(subtitle), style = AppTheme.typography.sectionTitle)
            content()
        }
        // Every chooser page shows the same save label, and its enabled state comes only from
        // isSaveEnabled.
        PageButton(text = stringResource(R.string.simpan), enabled = isSaveEnabled, onClick = onSaveClick)
    }
}

/**
 * The caller's modifier is applied first, so a weight from ScheduleOptionItem sizes the field
 * before the border, click area and padding are added.
 */
@Composable
private fun PickerField(icon: Int, label: String, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .border(BorderStroke(Dimens.StrokeWidths_1, Fonts.outlineColor()), RoundedCornerShape(Dimens.snackBarCornerRadius))
            .clickable { onClick() }
            .padding(Dimens.verticalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter = painterResource(icon), contentDescription = null, tint = Fonts.textColor, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(Dimens.spacingSmall))
        Text(text = label, style = AppTheme.typography.countStyle)
    }
}

/**
 * One option of the schedule page: a radio button with title and description; with
 * [showSchedule] and selected, the date and time fields below it.
 */
@Composable
fun ScheduleOptionItem(
    isSelected: Boolean,
    title: Int,
    description: Int,
    showSchedule: Boolean,
    date: Pair<Int, String>,
    time: Pair<Int, String>,
    onTimeClick: () -> Unit,
    onDateClick: () -> Unit,
    onClick: () -> Unit,
) {
    // The whole card calls onClick, the same callback the radio button uses, so a tap anywhere on
    // the card selects the option.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                BorderStroke(Dimens.StrokeWidths_1, if (isSelected) Fonts.themeColor else Fonts.outlineColor()),
                RoundedCornerShape(Dimens.snackBarCornerRadius)
            )
            .clickable { onClick() }
            .padding(Dimens.verticalPadding)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The radio button only shows isSelected and never changes it; the caller must update
            // isSelected for the selection to show.
            RadioButton(
                selected = isSelected,
                onClick = onClick,
                colors = RadioButtonDefaults.colors(selectedColor = Fonts.themeColor)
            )
            // weight(1f) lets the text take the width the radio button leaves, so a long title
            // wraps instead of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = stringResource(title), style = AppTheme.typography.sectionTitle)
                Text(text = stringResource(description), style = AppTheme.typography.countStyle.copy(color = Fonts.mutedColor()))
            }
        }
        // Both conditions must hold. With showSchedule true but the option unselected, the card
        // shows only its title and description.
        if (showSchedule && isSelected) {
            Row(
                modifier = Modifier.padding(top = Dimens.spacingSmall),
                horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
            ) {
                // Both fields get weight 1f, so they split the row's width equally after the
                // spacing between them. The date field comes first, and each field reports its own
                // tap.
                PickerField(date.first, date.second, Modifier.weight(1f), onDateClick)
                PickerField(time.first, time.second, Modifier.weight(1f), onTimeClick)
            }
        }
    }
}
