/*
 * The room details screen and its private main button, drawn from RoomDetailsState alone. A
 * LaunchedEffect collects the one-shot events and turns each into a callback, a snackbar, a
 * dialog, a browser launch or a fragment shown on childFragmentManager. Join, back and cancel are
 * caller callbacks, while share, the main button and recording playback go back to the view model
 * through onEvent. The layout is a top bar, a scrolling body and the main button pinned below it.
 */
package noice.app.modules.live.feature.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import coil.compose.AsyncImage
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.Flow
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.live.event.LiveTrigger
import unnamed.AppColors
import unnamed.AppUtils
import unnamed.ConfirmDialogs
import unnamed.LiveRoomHelper
import unnamed.LoginDialogFragment
import unnamed.LoginPromptDialog
import unnamed.PurchaseLiveRoomDialog
import unnamed.ShareBottomSheet

/**
 * The room details page: cover, status, title, host, schedule or countdown, counts and the main
 * button whose look comes from [RoomDetailsState.buttonState]. Clicks go to the view model as
 * [RoomDetailsEvent]s; the one-shot [RoomDetailsViewModel.UiEvent]s of [eventFlow] open the
 * sheets, dialogs and screens they name. While the main button loads, pressing it cancels the join.
 */
@Composable
fun RoomDetailsScreen(
    modifier: Modifier,
    state: RoomDetailsState,
    childFragmentManager: FragmentManager,
    viewModel: RoomDetailsViewModel,
    onEvent: (RoomDetailsEvent) -> Unit,
    onClickJoinRoom: () -> Unit,
    onCancelJoinRoom: () -> Unit,
    onClickBack: () -> Unit,
    eventFlow: Flow<RoomDetailsViewModel.UiEvent>,
) {
    // This context is captured by the collector for its snackbars, dialogs and the browser launch.
    val context = LocalContext.current
    val room = state.room
    // The collector outlives recompositions, so it reads the latest state and callbacks.
    val currentState = rememberUpdatedState(state)
    val currentJoin = rememberUpdatedState(onClickJoinRoom)
    val currentBack = rememberUpdatedState(onClickBack)

    // The effect is keyed on the flow instance, so collection starts again only when a different
    // flow is passed in.
    LaunchedEffect(eventFlow) {
        eventFlow.collect { event ->
            val latestRoom = currentState.value.room
            when (event) {
                // Both closing events go to the latest back callback, never a stale one.
                RoomDetailsViewModel.UiEvent.ClosePage,
                RoomDetailsViewModel.UiEvent.NavigateBack -> currentBack.value()
                is RoomDetailsViewModel.UiEvent.ShowSnackBarRes ->
                    AppUtils.showSnackbar(context, context.getString(event.stringRes))
                is RoomDetailsViewModel.UiEvent.ShowSnackBar -> AppUtils.showSnackbar(context, event.string)
                is RoomDetailsViewModel.UiEvent.ShowSnackBarWithChannelId ->
                    AppUtils.showSnackbar(context, event.string)
                is RoomDetailsViewModel.UiEvent.ShowModerationDialog ->
                    ConfirmDialogs.showModerationStatus(context, event.moderation?.status)
                // latestRoom is the room at the moment the event arrives, not when Yes is tapped.
                // Yes reports that room as ended with the "live_exit_leave_room" reason, while the
                // negative button has no listener and only dismisses.
                RoomDetailsViewModel.UiEvent.ShowLeaveDialog ->
                    MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.leave_the_room)
                        .setMessage(R.string.are_you_sure_you_want_to_leave_the_room)
                        .setPositiveButton(R.string.yes_confirm) { _, _ ->
                            LiveTrigger.notifyRoomEnded(latestRoom, "live_exit_leave_room")
                        }
                        .setNegativeButton(R.string.nggak_jadi, null)
                        .show()
                // Both share events open the same sheet under the "share" tag, passing the room's
                // status or an empty string.
                RoomDetailsViewModel.UiEvent.ShowShareSheet,
                RoomDetailsViewModel.UiEvent.ShowRoomShare ->
                    ShareBottomSheet.Factory().newInstance(latestRoom, latestRoom?.status.orEmpty())
                        .show(childFragmentManager, "share")
                is RoomDetailsViewModel.UiEvent.ShowScheduleRoomCreatedSheet ->
                    ShareBottomSheet.Factory().newInstance(latestRoom, event.status)
                        .show(childFragmentManager, "share")
                // Both events end in the caller's latest join callback.
                RoomDetailsViewModel.UiEvent.NavigateToRoom,
                RoomDetailsViewModel.UiEvent.ShowStartRoom -> currentJoin.value()
                // Playback is routed back to the view model as an event, carrying the context it
                // needs.
                RoomDetailsViewModel.UiEvent.PlayRecording -> onEvent(RoomDetailsEvent.PlayRecorded(context))
                // A locked room opens the purchase dialog, passing "live_detail_page" as its
                // source.
                RoomDetailsViewModel.UiEvent.ShowLocked ->
                    PurchaseLiveRoomDialog.newInstance(latestRoom, "live_detail_page")
                        .show(childFragmentManager, "purchase_live_room")
                is RoomDetailsViewModel.UiEvent.StartBrowser ->
                    InAppBrowserActivity.start(context, event.url, context.getString(event.titleRes))
                // The login prompt and the login dialog below both use childFragmentManager, so
                // they belong to this screen's fragment.
                RoomDetailsViewModel.UiEvent.ShowLoginPrompt -> LoginPromptDialog.show(childFragmentManager)
                is RoomDetailsViewModel.UiEvent.HandleNonLoginUser ->
                    LoginDialogFragment.newInstance(
                        childFragmentManager,
                        latestRoom?.id,
                        event.actionName,
                        event.experiment,
                        null
                    )
                // ShowConfirm is received here and does nothing.
                RoomDetailsViewModel.UiEvent.ShowConfirm -> Unit
            }
        }
    }

    // The body takes weight(1f), so the main button below it stays on screen however long the body
    // gets.
    Column(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back calls the caller directly, without going through the view model.
            IconButton(onClick = onClickBack) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
            }
            Spacer(Modifier.weight(1f))
            // Share only sends an event; the sheet itself opens from a share event handled in the
            // collector above.
            IconButton(onClick = { onEvent(RoomDetailsEvent.Share) }) {
                Icon(Icons.Filled.Share, contentDescription = null, tint = Color.White)
            }
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            // An empty cover URL counts as missing, so the host's original image is used instead.
            // If both are missing, the profile icon shows.
            val cover = room?.data?.coverPhotoUrl.takeUnless { it.isNullOrEmpty() }
                ?: room?.roomHost?.user?.originalImage
            AsyncImage(
                model = cover,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                placeholder = painterResource(R.drawable.ic_user_profile),
                error = painterResource(R.drawable.ic_user_profile),
                modifier = Modifier.size(120.dp).align(Alignment.CenterHorizontally).clip(RoundedCornerShape(8.dp))
            )
            Spacer(Modifier.height(16.dp))

            // The LIVE label appears only for the exact status "live".
            if (room?.status == "live") {
                Text("LIVE", color = AppColors.Highlight, fontSize = 12.sp)
                Spacer(Modifier.height(4.dp))
            }
            Text(room?.title.orEmpty(), color = Color.White, fontSize = 20.sp)
            room?.roomHost?.user?.userName?.let { hostName ->
                Spacer(Modifier.height(4.dp))
                Text("@$hostName", color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
            }

            // scheduleTime is divided by 1000 before formatting, so 90000 is formatted as 90. When
            // scheduleTime is null, timeLeft is used, and a null or empty result hides the line.
            val countdown = state.scheduleTime?.let { LiveRoomHelper.instance.formatLongDuration(it / 1000) }
                ?: state.timeLeft
            if (!countdown.isNullOrEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(countdown, color = AppColors.Highlight, fontSize = 14.sp)
            }

            // Only the counts that are non-null are kept: a participant count of 12 with no
            // reminder count shows just the listeners text, and two counts are joined with " · ".
            val counts = listOfNotNull(
                room?.meta?.participantCount?.let { "$it ${stringResource(R.string.room_details_listeners)}" },
                room?.meta?.reminderCount?.let { "$it ${stringResource(R.string.active_reminder)}" }
            )
            if (counts.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(counts.joinToString(" · "), color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
            }

            if (!room?.description.isNullOrEmpty()) {
                Spacer(Modifier.height(16.dp))
                Text(room?.description.orEmpty(), color = Color.White, fontSize = 14.sp)
            }

            // The recording button appears only when the room has ended and state.content is
            // present.
            if (room?.status == "ended" && state.content != null) {
                Spacer(Modifier.height(16.dp))
                OutlinedButton(
                    onClick = { onEvent(RoomDetailsEvent.PlayRecorded(context)) },
                    border = BorderStroke(1.dp, Color.White),
                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.Transparent)
                ) {
                    // While loading, a spinner replaces the icon; after that, isPlaying picks the
                    // pause or play drawable.
                    if (state.recordedPlay.isLoading) {
                        CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Icon(
                            painterResource(
                                if (state.recordedPlay.isPlaying) R.drawable.ic_pause_black_white
                                else R.drawable.ic_black_play
                            ),
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(state.content.title.orEmpty(), color = Color.White)
                }
            }
            Spacer(Modifier.height(16.dp))
        }

        // The button sits outside the scrolling column, so scrolling never moves it.
        MainButton(
            state = state,
            onClick = { onEvent(RoomDetailsEvent.MainButtonClick) },
            onCancel = onCancelJoinRoom,
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        )
    }
}

@Composable
private fun MainButton(
    state: RoomDetailsState,
    onClick: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier,
) {
    val look = state.buttonState.state
    // For the Hidden button state, nothing is drawn at all.
    if (state.buttonState is RoomDetailButtonState.Hidden) return
    // While loading, a tap calls onCancel instead of onClick. enabled is true when the look allows
    // it or while loading, so a cancel is always possible. The disabled colours equal the enabled
    // ones, so a disabled button looks the same and the look alone sets its colours.
    Button(
        onClick = { if (state.mainButtonLoading) onCancel() else onClick() },
        enabled = look.enable || state.mainButtonLoading,
        shape = RoundedCornerShape(24.dp),
        border = BorderStroke(1.dp, look.borderColor),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = look.contentColor,
            contentColor = look.textColor,
            disabledBackgroundColor = look.contentColor,
            disabledContentColor = look.textColor
        ),
        modifier = modifier.height(48.dp)
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // While loading, a spinner in the text colour replaces both the icon and the label.
            if (state.mainButtonLoading) {
                CircularProgressIndicator(Modifier.size(20.dp), color = look.textColor, strokeWidth = 2.dp)
            } else {
                // The icon and its 8dp gap appear only when the look has an icon.
                look.icon?.let { icon ->
                    Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                }
                Text(look.text, fontSize = 14.sp)
            }
        }
    }
}
