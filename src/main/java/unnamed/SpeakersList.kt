/*
 * Lists a live room's speakers as clickable rows, then adds an overflow row and, for hosts, a
 * manage link. Each row loads its avatar with Coil, falling back to the room type's default
 * avatar, and shows the name and, for creators, a badge. Only the first maxCount speakers get a
 * full row; the speaker at index maxCount stands for the rest in SpeakerMore. Taps on a row and on
 * a badge are reported separately. The SpeakerMore row and the manage link both call
 * onManageClick.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import noice.app.R
import noice.app.modules.live.model.RoomParticipant

/**
 * The speakers of a live room, one row each (avatar, name, creator badge), at most maxCount rows; the
 * rest are summed up in a "more" row. A host also gets the manage-speakers action.
 */
@Composable
fun SpeakersList(
    modifier: Modifier = Modifier,
    isHost: Boolean,
    maxCount: Int,
    speakers: List<RoomParticipant>,
    onParticipantClick: (RoomParticipant?) -> Unit,
    onBadgeClick: (RoomParticipant?) -> Unit,
    onManageClick: () -> Unit,
) {
    Column(
        modifier = modifier.padding(horizontal = Dimens.horizontalPadding),
        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
    ) {
        // take limits the rows: with 5 speakers and maxCount 3, indices 0 to 2 get rows. maxCount
        // 0 gives no rows, and a negative maxCount makes take throw IllegalArgumentException.
        speakers.take(maxCount).forEach { participant ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onParticipantClick(participant) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The default avatar shows while the image loads and if the load fails; the dark
                // background fills the circle behind it.
                AsyncImage(
                    modifier = Modifier
                        .size(Dimens.avatarSize)
                        .clip(CircleShape)
                        .background(AvatarBackgroundColor),
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(participant.user?.smallImage)
                        .build(),
                    contentDescription = null,
                    placeholder = painterResource(RoomTypeSource.defaultAvatar),
                    error = painterResource(RoomTypeSource.defaultAvatar),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(Dimens.avatarTextSpacing))
                // The name falls back from displayName to userName to an empty string. With
                // weight(1f, fill = false), a short name takes only its own width, so the badge
                // sits right after it; a long name is cut with an ellipsis to leave room for the
                // badge.
                Text(
                    text = participant.user?.displayName ?: participant.user?.userName ?: "",
                    style = AppTheme.textStyles.titleStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // Only creators get a badge: nPlusBadge == true picks the N+ badge, and false or
                // null picks the creator badge. The badge has its own click, separate from the
                // row's.
                if (participant.user?.creatorProfile != null) {
                    Spacer(modifier = Modifier.width(Dimens.PaddingMin))
                    Image(
                        painter = painterResource(
                            if (participant.user?.creatorProfile?.nPlusBadge == true) R.drawable.ic_n_plus_badge
                            else R.drawable.ic_creator_badge
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable { onBadgeClick(participant) }
                    )
                }
            }
        }
        // The condition guarantees speakers[maxCount] exists. With 5 speakers and maxCount 3,
        // SpeakerMore shows speakers[3] with a count of 2.
        if (speakers.size > maxCount) {
            SpeakerMore(
                participant = speakers[maxCount],
                count = speakers.size - maxCount,
                onItemClick = onManageClick
            )
        }
        // The manage link is shown to hosts in addition to any overflow row, and leads to the same
        // callback.
        if (isHost) {
            Text(
                text = stringResource(R.string.manage_speakers),
                style = AppTheme.typography.button.copy(color = AppTheme.colors.primary),
                modifier = Modifier
                    .padding(vertical = Dimens.verticalPadding)
                    .clickable { onManageClick() }
            )
        }
    }
}

/** Behind a speaker's avatar while it loads. */
val AvatarBackgroundColor = Color(0xFF262626)

/** Laid over an avatar to show a count on it. */
val OverlayColor = Color(0xFF000000)
