package noice.app.modules.live.stream.player

import android.view.View
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.flow.Flow
import noice.app.R
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.StreamState
import unnamed.LiveRoomHelper

/**
 * The regular page's top panel: the room title and participant count with a minimize and a leave
 * button ([onCancel]), then the speakers. A tap on the title unfolds the speakers from one row to
 * the full list, at most half as tall as the sheet ([state] is the sheet's root view), with a "see
 * all" button under it that opens the room's speakers page; any screen event from [emitterFlow]
 * folds it again. A tap on a speaker opens that participant's options
 * (in [childFragmentManager]). A thin line runs while older chats load ([presetChat]). The panel's
 * height in px goes to [onMarginChanged], so the views laid out under it follow it.
 */
@Composable
fun Expandable(
    presetRegular: StreamState,
    state: View,
    presetChat: Boolean,
    onAction: (Action) -> Unit,
    emitterFlow: Flow<*>,
    childFragmentManager: FragmentManager,
    onCancel: () -> Unit,
    onMarginChanged: (Int) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    LaunchedEffect(emitterFlow) { emitterFlow.collect { expanded = false } }
    val maxListHeight = with(LocalDensity.current) { (state.height / 2).coerceAtLeast(0).toDp() }
    val speakers: List<RoomParticipant> = presetRegular.speakers
    val onSpeakerClick: (RoomParticipant) -> Unit = { participant ->
        with(LiveRoomHelper) {
            childFragmentManager.showParticipantOptionDialog(presetRegular.room, presetRegular.role, participant, state)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onSizeChanged { onMarginChanged(it.height) }
            .animateContentSize()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { expanded = !expanded }
            ) {
                Text(
                    text = presetRegular.room.title.orEmpty(),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "${presetRegular.room.meta?.participantCount ?: speakers.size}",
                    color = Color(0xFFA3A3A3),
                    fontSize = 12.sp
                )
            }
            TextButton(onClick = { onAction(Action.Minimize) }) { Text(text = "\u2014", color = Color.White) }
            TextButton(onClick = onCancel) { Text(text = "\u2715", color = Color.White) }
        }
        if (expanded) {
            LazyColumn(
                modifier = Modifier.heightIn(max = maxListHeight),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(speakers) { SpeakerLabel(it, onSpeakerClick) }
            }
            TextButton(onClick = { LiveRoomHelper.triggerRoomPage(presetRegular.room, presetRegular.role, "Live_Room_Player") }) {
                Text(text = stringResource(R.string.see_all), color = Color.White)
            }
        } else {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(speakers) { SpeakerLabel(it, onSpeakerClick) }
            }
        }
        if (presetChat) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = Color(0xFFFAD810))
        }
    }
}

/** One speaker: the name, in the app's yellow while speaking, grey while muted. */
@Composable
private fun SpeakerLabel(participant: RoomParticipant, onClick: (RoomParticipant) -> Unit) {
    Text(
        text = participant.user?.displayName ?: participant.user?.userName.orEmpty(),
        color = when {
            participant.isSpeaking -> Color(0xFFFAD810)
            participant.isMuted -> Color(0xFFA3A3A3)
            else -> Color.White
        },
        fontSize = 13.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.clickable { onClick(participant) }
    )
}
