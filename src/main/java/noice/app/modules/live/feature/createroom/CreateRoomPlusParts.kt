/*
 * Compose pieces for creating a room: a form, two settings sheets, a countdown page with its
 * backgrounds, and a snackbar host. Every value comes in from CreateRoomPlusState or
 * UploadViewModel.State. Edits go back out as CreateRoomPlusEvent through onEvent, and requests to
 * open pickers, sheets or close go out as UiEvent through onUiEvent, so the caller owns the state
 * and decides what each request does. The private row and button helpers give the form and the
 * sheets the same row height and button look. CountdownTimer is the only piece here that keeps its
 * own state.
 */
package noice.app.modules.live.feature.createroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel.UiEvent
import noice.app.modules.live.model.Participant
import noice.app.modules.live.viewmodel.UploadViewModel
import unnamed.AppTheme
import unnamed.AvatarBackgroundColor
import unnamed.Dimens
import unnamed.Fonts
import unnamed.RoomTypeSource

/** The create-room screen's pieces: the form, its settings sheets and the countdown page. */

val SheetShape = RoundedCornerShape(topStart = Dimens.sheetCornerRadius, topEnd = Dimens.sheetCornerRadius)

val SheetBackgroundColor = Color(0xFF1A1A1A)

val ScreenBackgroundColor = Color.Black

/** A spinner over the whole screen while a request runs. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its size or position applies before fillMaxSize. The
    // 50% black layer dims the content under it but still lets it show through.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Fonts.themeColor)
    }
}

/** A label with an arrow: one tappable line of the form or of a sheet. */
@Composable
private fun SettingRow(title: String, value: String?, onClick: () -> Unit) {
    // Rows are infoRowHeight plus 16dp tall, the same formula SwitchRow uses, so rows line up in
    // both the form and the sheets. The whole row is the tap target, not just the arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.infoRowHeight + 16.dp)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the title all the width left over, which pushes the value and the arrow
        // to the end.
        Text(text = title, style = AppTheme.typography.sectionTitle, modifier = Modifier.weight(1f))
        // A null value leaves only the title and the arrow, as the pin-comment and
        // advanced-settings rows do.
        if (value != null) {
            Text(text = value, style = AppTheme.typography.countStyle.copy(color = Fonts.mutedColor()))
        }
        Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = Fonts.textColor)
    }
}

/** A label with an on/off switch. */
@Composable
private fun SwitchRow(title: String, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
    // The row itself is not clickable, so only the Switch toggles. The Switch shows `checked`
    // exactly as passed in, so it moves only after the caller stores the new value that onChange
    // receives.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.infoRowHeight + 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, style = AppTheme.typography.sectionTitle, modifier = Modifier.weight(1f))
        // With enabled false the Switch ignores taps but still shows the current checked value.
        Switch(
            checked = checked,
            enabled = enabled,
            onCheckedChange = onChange,
            colors = SwitchDefaults.colors(checkedThumbColor = Fonts.themeColor)
        )
    }
}

/**
 * A full-width button. When disabled it takes the outline colour and clickable(enabled = false)
 * drops taps; the text stays black in both states.
 */
@Composable
private fun MainButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.MainButtonHeight)
            .clip(RoundedCornerShape(Dimens.buttonCornerRadius))
            .background(if (enabled) Fonts.themeColor else Fonts.outlineColor())
            .clickable(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, style = AppTheme.typography.buttonText.copy(color = Color.Black))
    }
}

/** "0" means no limit; other values read as seconds. */
@Composable
private fun durationLabel(seconds: Long): String =
    if (seconds == 0L) stringResource(R.string.no_comment_limit) else stringResource(R.string.comment_limit_seconds, seconds)

/**
 * The room's advanced settings: who may ask to speak, the comment pace, recording (public audio
 * rooms only), the pinned comment and the room type. Save commits the edited copy.
 */
@Composable
fun AdvanceSettingsSheet(
    mediaType: String,
    advanceSettings: CreateRoomPlusState.AdvanceSettings,
    roomType: CreateRoomPlusState.RoomType,
    onRecordingChange: (Boolean) -> Unit,
    onDurationClick: () -> Unit,
    onPinChatClick: () -> Unit,
    onChatChange: (Boolean) -> Unit,
    onRoomTypeClick: () -> Unit,
    onSave: () -> Unit,
) {
    // Recording may be switched only when the first room type is selected and it is not paid. For
    // example, selectedIndex 0 with isPaid false enables the switch, while selectedIndex 1 or
    // isPaid true greys it out. A disabled switch still shows the stored isRecordingRoomEnabled,
    // so a value that was on stays shown as on.
    val recordingAllowed = roomType.selectedIndex == 0 && !roomType.isPaid
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.paddingMedium),
        verticalArrangement = Arrangement.spacedBy(Dimens.PaddingMin)
    ) {
        Text(text = stringResource(R.string.advance_settings), style = AppTheme.typography.titleStyle)
        // The speaker-permission switch reports its new value through onChatChange.
        SwitchRow(
            title = stringResource(R.string.allow_listeners_to_speak),
            checked = advanceSettings.isAllowToBeSpeakersEnabled,
            onChange = onChatChange
        )
        // The value uses durationLabel: 0 shows the no-limit text, and 30 is formatted into the
        // seconds text as 30.
        SettingRow(
            title = stringResource(R.string.komentar),
            value = durationLabel(advanceSettings.commentLimitTimeInSeconds),
            onClick = onDurationClick
        )
        // Only the exact string "audio" shows the recording row; any other media type removes the
        // row entirely rather than disabling it.
        if (mediaType == "audio") {
            SwitchRow(
                title = stringResource(R.string.record_room),
                checked = advanceSettings.isRecordingRoomEnabled,
                enabled = recordingAllowed,
                onChange = onRecordingChange
            )
        }
        SettingRow(title = stringResource(R.string.pin_comment), value = null, onClick = onPinChatClick)
        // Opening the room-type picker is left to onRoomTypeClick; this row only shows the current
        // label.
        SettingRow(title = stringResource(R.string.change_type_room), value = roomType.typeLabel, onClick = onRoomTypeClick)
        Spacer(modifier = Modifier.height(Dimens.spacingSmall))
        // Save is always enabled and passes no values, so the caller commits whatever the change
        // callbacks have already stored.
        MainButton(text = stringResource(R.string.simpan), onClick = onSave)
    }
}

/** The list of comment paces; the current one is marked. */
@Composable
fun DurationPickerSheet(
    durations: List<Long>,
    selectedDuration: Long,
    onDurationSelect: (Long) -> Unit,
    onBack: () -> Unit,
) {
    // The sheet only reports the tapped value; closing it or going back is up to the caller's
    // callbacks.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.paddingMedium)
    ) {
        // The back arrow is the only way back from this sheet, through onBack.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
                tint = Fonts.textColor,
                modifier = Modifier.clickable { onBack() }
            )
            Spacer(modifier = Modifier.width(Dimens.spacingSmall))
            Text(text = stringResource(R.string.komentar), style = AppTheme.typography.titleStyle)
        }
        // Each row is highlighted when it equals selectedDuration. If the selected value is not in
        // the list, no row is highlighted; if a value appears twice, both copies are.
        durations.forEach { duration ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.infoRowHeight + 8.dp)
                    .clickable { onDurationSelect(duration) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = durationLabel(duration),
                    style = AppTheme.typography.sectionTitle.copy(
                        color = if (duration == selectedDuration) Fonts.themeColor else Fonts.textColor
                    )
                )
            }
        }
    }
}

/**
 * A fixed 64dp column, so long names are cut off with an ellipsis instead of widening the speaker
 * row.
 */
@Composable
private fun SpeakerChip(participant: Participant, removable: Boolean, onRemove: () -> Unit, onBadgeClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.width(64.dp)) {
        Box {
            // The placeholder and the error image are the same default avatar, so a loading,
            // missing or failing picture all look alike.
            AsyncImage(
                modifier = Modifier
                    .size(Dimens.avatarSize + 8.dp)
                    .clip(CircleShape)
                    .background(AvatarBackgroundColor),
                model = ImageRequest.Builder(LocalContext.current).data(participant.getSmallImage()).build(),
                contentDescription = null,
                placeholder = painterResource(RoomTypeSource.defaultAvatar),
                error = painterResource(RoomTypeSource.defaultAvatar),
                contentScale = ContentScale.Crop
            )
            // The remove badge sits on the top-end corner of the avatar and only appears when
            // removable is true.
            if (removable) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = Fonts.textColor,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.TopEnd)
                        .clip(CircleShape)
                        .background(Fonts.outlineColor())
                        .clickable { onRemove() }
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The name falls back from displayName to userName to an empty string. weight(1f, fill
            // = false) lets the name shrink and ellipsize so the badge next to it stays visible.
            Text(
                text = participant.displayName ?: participant.userName ?: "",
                style = AppTheme.typography.countStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false)
            )
            // The creator badge appears only when creatorProfile is non-null, and tapping it
            // reports that participant through onBadgeClick.
            if (participant.creatorProfile != null) {
                Image(
                    painter = painterResource(R.drawable.ic_creator_badge),
                    contentDescription = null,
                    modifier = Modifier
                        .size(12.dp)
                        .clickable { onBadgeClick() }
                )
            }
        }
    }
}

/**
 * The create-room form: media tabs, cover, room name (with a random-title button), speakers,
 * schedule, room type, advanced settings and the start button. The start button asks for a valid
 * name first (3 to 60 characters).
 */
@Composable
fun CreateRoomPlusContent(
    state: CreateRoomPlusState,
    scrollState: ScrollState,
    uploadState: UploadViewModel.State,
    onEvent: (CreateRoomPlusEvent) -> Unit,
    onUiEvent: (UiEvent) -> Unit,
) {
    // The uploaded cover becomes the room's cover.
    LaunchedEffect(uploadState.url) {
        // The effect is keyed on the URL, so it runs on first composition and again on each new
        // URL. On first composition it sends whatever the URL is, which may be null.
        onEvent(CreateRoomPlusEvent.CoverUrl(uploadState.url))
    }
    // verticalScroll comes before the padding, so the padding scrolls along with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = Dimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(Dimens.contentSpacing)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.topBarHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = Fonts.textColor,
                modifier = Modifier.clickable { onUiEvent(UiEvent.RequestClose) }
            )
            Text(
                text = stringResource(R.string.start_live),
                style = AppTheme.typography.titleStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f)
            )
            // This 24dp spacer matches the close icon's default 24dp size, so the title stays
            // centred between them.
            Spacer(modifier = Modifier.width(24.dp))
        }
        // The tab row is drawn only when there are two or more options; with one option, no tabs
        // appear.
        if (state.tabOptions.size > 1) {
            TabRow(
                selectedTabIndex = state.tabIndex,
                backgroundColor = Color.Transparent,
                contentColor = Fonts.themeColor
            ) {
                state.tabOptions.forEachIndexed { index, label ->
                    Tab(
                        selected = state.tabIndex == index,
                        onClick = { onEvent(CreateRoomPlusEvent.TabSelected(index)) },
                        text = { Text(text = label) }
                    )
                }
            }
        }
        // The cover keeps a 16:9 shape at any width, and the whole box opens the cover picker.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(Dimens.snackBarCornerRadius))
                .background(Fonts.inputBackground)
                .clickable { onUiEvent(UiEvent.ShowCoverPicker) },
            contentAlignment = Alignment.Center
        ) {
            // A freshly uploaded URL takes priority over state.coverUrl, so the new image shows
            // before the CoverUrl event comes back through the state.
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = ImageRequest.Builder(LocalContext.current).data(uploadState.url ?: state.coverUrl).build(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // The spinner sits over the cover while an upload runs.
            if (uploadState.uploading) {
                CircularProgressIndicator(color = Fonts.themeColor)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The field is controlled: it shows state.roomName and sends each edit as a RoomName
            // event, so the text changes only when the state does.
            TextField(
                value = state.roomName,
                onValueChange = { onEvent(CreateRoomPlusEvent.RoomName(it)) },
                modifier = Modifier.weight(1f),
                placeholder = { Text(text = stringResource(R.string.room_name_hint)) },
                singleLine = true,
                isError = state.isValidatorActive && !state.nameLengthValid,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Fonts.textColor,
                    backgroundColor = Fonts.inputBackground,
                    cursorColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
            Spacer(modifier = Modifier.width(Dimens.spacingSmall))
            // While a shuffle is loading, a spinner replaces the refresh icon, so a second shuffle
            // cannot be requested.
            if (state.shuffleLoading) {
                CircularProgressIndicator(color = Fonts.themeColor, modifier = Modifier.size(24.dp))
            } else {
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = null,
                    tint = Fonts.textColor,
                    modifier = Modifier.clickable { onEvent(CreateRoomPlusEvent.ShuffleTitle) }
                )
            }
        }
        // The error appears only once the validator is active, so a new, empty form does not start
        // in an error state.
        if (state.isValidatorActive && !state.nameLengthValid) {
            Text(
                text = stringResource(R.string.room_name_length_error),
                style = AppTheme.typography.countStyle.copy(color = Fonts.getErrorColor())
            )
        }
        Text(text = stringResource(R.string.no_speakers, state.speakers.size), style = AppTheme.typography.sectionTitle)
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)) {
            state.speakers.forEachIndexed { index, participant ->
                SpeakerChip(
                    participant = participant,
                    // The first speaker is the host creating the room.
                    removable = index > 0,
                    onRemove = { onEvent(CreateRoomPlusEvent.SpeakerRemove(participant)) },
                    onBadgeClick = { onUiEvent(UiEvent.BadgeClick(participant)) }
                )
            }
            // The add button comes after the speaker chips and has the same size as an avatar.
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                tint = Color.Black,
                modifier = Modifier
                    .size(Dimens.avatarSize + 8.dp)
                    .clip(CircleShape)
                    .background(Fonts.themeColor)
                    .clickable { onUiEvent(UiEvent.ShowSpeakerPicker) }
            )
        }
        // Index 0 shows the "now" text. Otherwise the non-null date and time labels are joined
        // with ", ": a date of "Fri" and a time of "19:00" give "Fri, 19:00", a date alone gives
        // just "Fri", and two nulls give an empty string.
        SettingRow(
            title = stringResource(R.string.live_schedule),
            value = if (state.schedule.index == 0) stringResource(R.string.sekarang)
            else listOfNotNull(state.schedule.dateLabel, state.schedule.timeLabel).joinToString(", "),
            onClick = { onUiEvent(UiEvent.ShowSchedulePicker) }
        )
        SettingRow(
            title = stringResource(R.string.change_type_room),
            value = state.roomType.typeLabel,
            onClick = { onUiEvent(UiEvent.OpenRoomType) }
        )
        SettingRow(
            title = stringResource(R.string.advance_settings),
            value = null,
            onClick = { onUiEvent(UiEvent.OpenAdvanceSettings) }
        )
        Spacer(modifier = Modifier.height(Dimens.spacingSmall))
        // The button is disabled while a request runs or a cover is still uploading, so the room
        // cannot start without its cover.
        MainButton(
            text = stringResource(state.liveButtonText),
            enabled = !state.showLoading && !uploadState.uploading
        ) {
            // This button sends Confirm only when the name length is valid. Otherwise it sends
            // ActivateValidator, which turns on the error display above.
            if (state.nameLengthValid) onEvent(CreateRoomPlusEvent.Confirm)
            else onEvent(CreateRoomPlusEvent.ActivateValidator)
        }
        // The bottom padding lets the start button scroll clear of the screen edge.
        Spacer(modifier = Modifier.height(Dimens.listBottomPadding))
    }
}

/** Behind the countdown of a video room: the dark screen the camera preview takes over. */
@Composable
fun CountdownVideoBackground(modifier: Modifier = Modifier) {
    // A plain black box that takes its size from the caller's modifier.
    Box(modifier = modifier.background(Color.Black))
}

/** Behind the countdown of an audio room: the room's cover, blurred when [blur] is set. */
@Composable
fun CountdownAudioBackground(modifier: Modifier = Modifier, imageUrl: String?, blur: Boolean) {
    // A black layer under the image, drawn at alpha 0.6, darkens the cover. A null URL leaves only
    // black.
    Box(modifier = modifier.background(Color.Black)) {
        // The blur modifier is chained through then only when blur is true; otherwise an empty
        // Modifier adds nothing.
        AsyncImage(
            modifier = Modifier
                .fillMaxSize()
                .then(if (blur) Modifier.blur(16.dp) else Modifier),
            model = ImageRequest.Builder(LocalContext.current).data(imageUrl).build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            alpha = 0.6f
        )
    }
}

/** Counts down from three, one a second, under [titleRes], then calls [onFinish]. */
@Composable
fun CountdownTimer(modifier: Modifier = Modifier, titleRes: Int, onFinish: () -> Unit) {
    // remember keeps the count across recompositions, but it starts again at 3 if the timer leaves
    // and re-enters composition.
    var count by remember { mutableStateOf(3) }
    // Keyed on Unit, the loop runs once per entry into composition. If the timer leaves
    // composition first, the coroutine is cancelled and onFinish is never called.
    LaunchedEffect(Unit) {
        // Trace: 3, then 2 after one second, 1 after two, 0 after three, and then onFinish runs,
        // about three seconds in all.
        while (count > 0) {
            delay(1000)
            count--
        }
        onFinish()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(titleRes), style = AppTheme.typography.titleStyle)
        // When the count reaches 0 it still shows 1, so "0" never appears before onFinish.
        Text(text = count.coerceAtLeast(1).toString(), style = AppTheme.typography.titleStyle.copy(fontSize = 64.sp))
    }
}

/** The screen's snackbars; with [showAction] a snackbar's action runs [onAction]. */
@Composable
fun AppSnackbarHost(
    modifier: Modifier = Modifier,
    showAction: Boolean,
    hostState: SnackbarHostState,
    onAction: () -> Unit,
) {
    // A snackbar gets an action button only when showAction is set and it has an action label;
    // otherwise it shows just the message.
    SnackbarHost(hostState = hostState, modifier = modifier) { data ->
        androidx.compose.material3.Snackbar(
            action = if (showAction && data.visuals.actionLabel != null) {
                {
                    // performAction resolves the snackbar's result as action-performed first, and
                    // then onAction runs.
                    androidx.compose.material3.TextButton(onClick = {
                        data.performAction()
                        onAction()
                    }) { androidx.compose.material3.Text(text = data.visuals.actionLabel ?: "", color = Fonts.themeColor) }
                }
            } else null,
            containerColor = Fonts.inputBackground
        ) { androidx.compose.material3.Text(text = data.visuals.message, color = Fonts.textColor) }
    }
}
