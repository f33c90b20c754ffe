/*
 * Shows a campaign card: a cover image loaded with Coil above an info row that passes the campaign
 * to onItemClick when tapped. The image box uses the caller's ratio if one is given. Otherwise it
 * starts at 1.5 and then takes the loaded image's own width/height from the onSuccess callback,
 * which also picks the content scale. Both values live in remembered MutableStates, so writing
 * them on success recomposes the image. The private accessors at the bottom are how this file
 * reads and writes those states.
 */
package unnamed

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import noice.app.R
import noice.app.modules.live.model.campaign.Campaign

@Composable
fun BannerCampaign(
    campaign: Campaign,
    modifier: Modifier = Modifier,
    ratio: Float? = null,
    onItemClick: (Campaign) -> Unit,
){
    // Fallback width/height ratio, shown until an image loads and only when the caller passes no
    // ratio.
    val ratioState = remember { mutableStateOf(1.5f) }
    val contentScale = remember { mutableStateOf(ContentScale.Fit) }

    // Rebuilt when the caller's ratio changes so the when below sees the current value; the two
    // state keys are remembered objects and stay the same.
    val onSuccess = remember(ratioState, contentScale, ratio) {
        { he : AsyncImagePainter.State.Success ->
            he.painter.intrinsicSize.let {
                // Stores the image's own proportions, e.g. a 1200×800 intrinsic size gives 1.5;
                // this reaches the screen only when ratio is null, since aspectRatio prefers the
                // caller's value.
                ratioState.updateRatio(ratio = it.width / it.height)
                contentScale.updateContentScale(
                    contentScale = when (ratio){
                        null -> ContentScale.Fit
                        else -> ContentScale.Crop
                    }
                )
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_search)),
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(campaign.image?.coverUrl ?: "")
                .addHeader("User-Agent", "Mozilla/5.0")
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio ?: ratioState.getRatio())
                .animateContentSize(),
            placeholder = painterResource(id = R.drawable.ic_thumb_default),
            error = painterResource(id = R.drawable.ic_thumb_default),
            onSuccess = onSuccess,
            onError = PainterErrorLogger,
            contentScale = contentScale.getContentScale(),
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.infoRowHeight)
                .background(color = colorResource(id = R.color.primary_20))
                .clickable { onItemClick(campaign) },
        ) {
            Text(
                text = stringResource(R.string.info_detail),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(id = R.color.dull_yellow),
                fontSize = Dimens.infoTextSize,
                fontFamily = FontFamily(Font(R.font.readex_pro_semi_bold)),
                textAlign = TextAlign.Center,
            )
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(Dimens.iconPadding),
            )
        }
    }
}

private var MutableState<Float>.ratio: Float
    get() = this.value
    set(value) {
        this.value = value
    }

private var MutableState<ContentScale>.contentScale: ContentScale
    get() = this.value
    set(value) {
        this.value = value
    }
private fun MutableState<Float>.updateRatio(ratio: Float) {
    this.ratio = ratio
}

@JvmName("ratioOf")
private fun MutableState<Float>.getRatio(): Float {
    return this.ratio
}

private fun MutableState<ContentScale>.updateContentScale(contentScale: ContentScale) {
    this.contentScale = contentScale
}

@JvmName("contentScaleOf")
private fun MutableState<ContentScale>.getContentScale(): ContentScale {
    return this.contentScale
}
