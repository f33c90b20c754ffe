package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.model.createroom.configs.VipData

/*
 * Parts of the create-room pages (RoomTypePlusScreen in PageContent.kt): the page scaffold, the
 * room type cards, the paid-room banner, the ticket rate chips and the custom rate field.
 */

/**
 * A screen's own back handling that its content can switch on and off (RoomTypePlusScreen turns
 * it on while its rate sheet is open). Null where no screen provides one.
 */
interface BackDispatcher {
    fun enable()
    fun disable()
}

val LocalBackDispatcher = staticCompositionLocalOf<BackDispatcher?> { null }

private val CardShape = RoundedCornerShape(Dimens.snackBarCornerRadius)

private val MutedTextStyle = TextStyle(fontFamily = AppFontFamily, fontSize = Dimens.minimalTextSize, color = SecondaryTextColor)

/**
 * A full page: top bar with [titleRes] and a close icon ([onClose]: leave without saving), the
 * scrolling [content], and a bottom button with [buttonRes] ([onBackClick]: save and go back).
 */
@Composable
fun scaffold(
    @StringRes titleRes: Int,
    @StringRes buttonRes: Int,
    content: @Composable () -> Unit,
    onClose: () -> Unit,
    onBackClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(Fonts.backgroundColor)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(Dimens.topBarHeight).padding(horizontal = Dimens.horizontalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close_compact),
                contentDescription = null,
                tint = Fonts.textColor,
                modifier = Modifier.size(Dimens.closeIconSize).clickable(onClick = onClose),
            )
            Text(
                text = stringResource(titleRes),
                modifier = Modifier.weight(1f),
                style = AppTheme.typography.titleStyle,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.size(Dimens.closeIconSize))
        }
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            content()
        }
        Button(
            onClick = onBackClick,
            modifier = Modifier.fillMaxWidth().padding(Dimens.paddingMedium).height(Dimens.buttonHeight),
            shape = RoundedCornerShape(Dimens.buttonCornerRadius),
            colors = ButtonDefaults.buttonColors(containerColor = Fonts.themeColor, contentColor = Color.Black),
        ) {
            Text(text = stringResource(buttonRes), fontFamily = AppFontFamily)
        }
    }
}

/** One room type card: [icon], [title] and [description]; the selected card has an accent border. */
@Composable
fun RoomTypeOption(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    @StringRes title: Int,
    description: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(CardShape)
            .background(Fonts.inputBackground)
            .border(1.dp, if (isSelected) Fonts.themeColor else Color.Transparent, CardShape)
            .clickable(onClick = onClick)
            .padding(Dimens.contentPadding),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = if (isSelected) Fonts.themeColor else Fonts.textColor,
            modifier = Modifier.size(Dimens.IndicatorSizes24),
        )
        Text(text = stringResource(title), style = AppTheme.typography.sectionTitle)
        Text(text = description, style = MutedTextStyle)
    }
}

/**
 * The paid-room card: [title] and [description] beside a switch ([checked]; a null
 * [onCheckedChange] leaves it read-only), with [content] below.
 */
@Composable
fun PaidBanner(
    @StringRes title: Int,
    description: String,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(CardShape).background(Fonts.inputBackground).padding(Dimens.contentPadding),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = stringResource(title), style = AppTheme.typography.sectionTitle)
                Text(text = description, style = MutedTextStyle)
            }
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(checkedTrackColor = Fonts.themeColor, checkedThumbColor = Color.Black),
            )
        }
        content()
    }
}

/**
 * The ticket rates as chips, three a row. The last rate is the custom one (-1: not set yet,
 * shown as "others"): tapping it asks for the rate sheet ([onRequestShowBottomSheet]); tapping
 * any other selects its index ([onRateSelected]). [vipSettings] is the room configuration's
 * price settings (the sheet checks a custom rate against them).
 */
@Composable
fun RatesEditor(
    modifier: Modifier = Modifier,
    rates: CreateRoomPlusState.RoomType.Rates,
    vipSettings: VipData.VipSettings?,
    onRateSelected: (Int) -> Unit,
    onRequestShowBottomSheet: () -> Unit,
) {
    val lastIndex = rates.items.lastIndex
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {
        rates.items.indices.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {
                row.forEach { index ->
                    val rate = rates.items[index]
                    val isSelected = rates.selectedIndex == index
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(CardShape)
                            .background(Fonts.backgroundColor)
                            .border(1.dp, if (isSelected) Fonts.themeColor else Fonts.outlineColor(), CardShape)
                            .clickable {
                                if (index == lastIndex) onRequestShowBottomSheet() else onRateSelected(index)
                            }
                            .padding(vertical = Dimens.actionVerticalPadding),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = if (rate == -1) stringResource(R.string.others) else rate.toString(),
                            color = if (isSelected) Fonts.themeColor else Fonts.textColor,
                            fontFamily = AppFontFamily,
                        )
                    }
                }
                // Keeps the chips of a short last row as wide as the others.
                repeat(3 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * The custom rate field of the rate sheet, starting from [value]: digits only, up to [maxPrice]
 * (a larger number is refused and [onPriceError] gets the message). Done on the keyboard or the
 * save text hands the number to [onPriceSubmit]; the close icon calls [onRequestHideBottomSheet].
 */
@Composable
fun RateInputField(
    modifier: Modifier = Modifier,
    value: String,
    focusRequester: FocusRequester,
    maxPrice: Int,
    onPriceError: (String) -> Unit,
    onRequestHideBottomSheet: () -> Unit,
    onPriceSubmit: (Int) -> Unit,
) {
    val context = LocalContext.current
    var text by remember(value) { mutableStateOf(value) }
    val submit = { text.toIntOrNull()?.let(onPriceSubmit) }
    Row(
        modifier = modifier.fillMaxWidth().padding(Dimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_close_compact),
            contentDescription = null,
            tint = Fonts.textColor,
            modifier = Modifier.size(Dimens.closeIconSize).clickable(onClick = onRequestHideBottomSheet),
        )
        BasicTextField(
            value = text,
            onValueChange = { input ->
                val digits = input.filter { it.isDigit() }
                if (digits.isNotEmpty() && (digits.toLongOrNull() ?: Long.MAX_VALUE) > maxPrice) {
                    onPriceError(context.getString(R.string.rate_input_max_error_message, maxPrice))
                } else {
                    text = digits
                }
            },
            modifier = Modifier.weight(1f).focusRequester(focusRequester),
            singleLine = true,
            textStyle = TextStyle(fontFamily = AppFontFamily, fontSize = Dimens.infoTextSize, color = Fonts.textColor),
            cursorBrush = SolidColor(Fonts.themeColor),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        Text(
            text = stringResource(R.string.save),
            modifier = Modifier.clickable { submit() },
            color = Fonts.themeColor,
            fontFamily = AppFontFamily,
        )
    }
}
