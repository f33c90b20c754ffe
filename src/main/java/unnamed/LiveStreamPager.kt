package unnamed

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.model.appconfig.LiveConfig
import noice.app.modules.live.stream.common.StreamState

/**
 * What the live sheet draws over its pages: the room's pinned comment, while the room's chat is
 * on. Whether the chat is on (the stored live config's chat switch, and the user still in the room)
 * goes to [onChatVisibleChanged] each time it changes. A touch on the pinned comment goes on to the
 * pages' pager ([onTouch]), so a swipe over it still turns the page.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LiveStreamPager(
    modifier: Modifier = Modifier,
    liveConfig: LiveConfig?,
    state: StreamState,
    onChatVisibleChanged: (Boolean) -> Unit,
    onTouch: (MotionEvent) -> Boolean,
) {
    val chatVisible = liveConfig?.isLiveChatEnabled == true && !state.isLeftFromLiveRoom
    LaunchedEffect(chatVisible) { onChatVisibleChanged(chatVisible) }

    val pinned = state.room.pinnedComment?.comment
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        if (chatVisible && !pinned?.chatText.isNullOrEmpty()) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 72.dp)
                    .fillMaxWidth()
                    .background(Color(0xCC262626), RoundedCornerShape(12.dp))
                    .pointerInteropFilter { onTouch(it) }
                    .padding(12.dp)
            ) {
                Text(
                    text = pinned?.name ?: pinned?.userName.orEmpty(),
                    color = Color(0xFFFAD810),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = pinned?.chatText.orEmpty(),
                    color = Color.White,
                    fontSize = 14.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
