package unnamed

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.palette.graphics.Palette
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.flow.MutableStateFlow
import noice.app.R
import noice.app.modules.live.model.LiveRoom

/** The page colour of the profile screens, under the palette gradient. */
val DefaultBackground = Color(0xFF121212)

/** The profile screen's top bar. */
val TopBarBackground = Color.Black

/** Which channel covers are shown inset on a blurred copy of themselves rather than cropped. */
object ChannelTypes {
    /** Audiobook covers are portrait, so they are fitted on a blurred square backdrop. */
    fun hasBlurredCover(type: String?): Boolean = type.equals("audiobook", true)
}

/**
 * The error state of a page: the message (or the generic one) and a retry button, shown while
 * [errorState] holds true.
 */
@Composable
fun ShowError(errorState: MutableStateFlow<Boolean>, onRetry: () -> Unit, message: String?) {
    val isError by errorState.collectAsState()
    if (!isError) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = message ?: stringResource(R.string.general_error),
            color = Color.White,
            fontFamily = AppFontFamily
        )
        TextButton(onClick = onRetry) {
            Text(text = stringResource(R.string.retry), color = AppTheme.colors.primary, fontFamily = AppFontFamily)
        }
    }
}

/**
 * The round profile photo at the top of a profile. The photo's dominant colour goes to
 * [onPaletteColor] (null when it has none). When [enabled] (the user is live) the photo has a ring
 * in the brand colour and a tap calls [onFollowClick].
 */
@Composable
fun MediaHeaderImage(
    modifier: Modifier = Modifier,
    photo: String,
    enabled: Boolean,
    onPaletteColor: (Color?) -> Unit,
    onFollowClick: () -> Unit
) {
    val context = LocalContext.current
    val ring = if (enabled) Modifier.border(BorderStroke(3.dp, AppTheme.colors.primary), CircleShape) else Modifier
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(photo)
            .allowHardware(false)
            .placeholder(R.drawable.ic_user_profile)
            .error(R.drawable.ic_user_profile)
            .build(),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        onSuccess = { state ->
            val bitmap = (state.result.drawable as? BitmapDrawable)?.bitmap
            val rgb = bitmap?.let { Palette.from(it).generate().dominantSwatch?.rgb }
            onPaletteColor(rgb?.let { Color(it) })
        },
        modifier = modifier
            .clip(CircleShape)
            .then(ring)
            .clickable(enabled = enabled) { onFollowClick() }
    )
}

/**
 * A user's scheduled live rooms in a row: each card shows the title and start time and opens the
 * room on tap; its button turns the reminder on or off.
 */
@Composable
fun UpcomingRoomsRow(
    modifier: Modifier = Modifier,
    rooms: List<LiveRoom>,
    onRoomClick: (LiveRoom) -> Unit,
    onToggleReminderClick: (LiveRoom) -> Unit
) {
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(rooms) { room ->
            Column(
                modifier = Modifier
                    .width(220.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(BorderStroke(1.dp, Color.DarkGray), RoundedCornerShape(12.dp))
                    .clickable { onRoomClick(room) }
                    .padding(12.dp)
            ) {
                Text(text = room.title.orEmpty(), color = Color.White, fontFamily = AppFontFamily, fontSize = 14.sp, maxLines = 2)
                Text(text = DateFormatter.formatDateWithTodayLabel(room.scheduledTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MM , HH:mm", "MM ,"), color = Color.Gray, fontFamily = AppFontFamily, fontSize = 12.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = { onToggleReminderClick(room) }) {
                        Text(
                            text = stringResource(if (room.meta?.reminderOptIn == true) R.string.active_reminder else R.string.remind_me),
                            color = AppTheme.colors.primary,
                            fontFamily = AppFontFamily,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
