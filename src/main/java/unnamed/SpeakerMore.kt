/*
 * Draws a clickable row standing for extra speakers. The row shows a participant's circular avatar
 * under a dark overlay with "+count" centred on it, and a title built from the same count placed
 * to its right. ConstraintLayout refs tie the overlay and the count text to the avatar's position,
 * so moving the avatar moves them too.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.request.ImageRequest
import noice.app.R
import noice.app.modules.live.model.RoomParticipant

@Composable
fun SpeakerMore(
    modifier: Modifier = Modifier,
    participant: RoomParticipant,
    count: Int,
    onItemClick: () -> Unit
) {


    // Uses an unbounded ripple, so the touch feedback can spread past the row's own bounds.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = ripple(bounded = false)
            ) { onItemClick() }

    ) {
        // Each ref names one child below, and the constraints link the children to each other
        // through these refs.
        val (boxCount, imgAvatar, txtCount, txtTitle) = createRefs()
        // Shows the default avatar while the image loads and also when loading fails.
        AsyncImage(
            modifier = Modifier
                .constrainAs(imgAvatar) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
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
        // Has the same size, circular clip and centre as the avatar, so it covers the image with a
        // disk that is 80 percent opaque.
        Box(
            modifier = Modifier
                .constrainAs(boxCount) {
                    centerTo(imgAvatar)
                }
                .size(Dimens.avatarSize)
                .clip(CircleShape)
                .background(OverlayColor.copy(alpha = 0.8f))
        )
        // For a count of 3 this shows "+3", centred on the overlay and so on the avatar.
        Text(
            text = "+$count",
            modifier = Modifier
                .constrainAs(txtCount) {
                    centerTo(boxCount)
                },
            textAlign = TextAlign.Center,
            style = AppTheme.typography.countStyle,
        )
        // The count goes in as the format argument of the string resource, so the wording of the
        // sentence comes from resources.
        Text(
            text = stringResource(id = R.string.more_number_speaker, count),
            modifier = Modifier
                .constrainAs(txtTitle) {
                    // Starts after the avatar's end edge plus the spacing and stays vertically
                    // centred on the avatar.
                    start.linkTo(imgAvatar.end, margin = Dimens.avatarTextSpacing)
                    centerVerticallyTo(imgAvatar)
                },
            textAlign = TextAlign.Center,
            style = AppTheme.textStyles.titleStyle,
        )

    }
}
