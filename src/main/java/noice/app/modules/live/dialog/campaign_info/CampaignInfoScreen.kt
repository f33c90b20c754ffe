/*
 * Renders a rounded panel that pages horizontally through the view model's campaigns and shows the
 * current campaign's title, a countdown text and, when asked, a support button. The pager's
 * current page is sent back to the view model as a PagerIndex event. The countdown is local state
 * that changes only when the view model emits InitEvent. Every per-page lookup indexes campaigns
 * by the pager's current page, so the list must hold at least one campaign whenever this composes.
 */
package noice.app.modules.live.dialog.campaign_info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import noice.app.R
import noice.app.modules.live.model.campaign.Campaign
import unnamed.ActionButton
import unnamed.BannerCampaign
import unnamed.Dimens
import unnamed.HorizontalPagerIndicator
import unnamed.KuText

@OptIn(ExperimentalPagerApi::class)
@Composable
fun CampaignInfoScreen(
    modifier: Modifier = Modifier,
    isVisible: Boolean = false,
    viewModel: CampaignInfoViewModel,
    onNavigateDetail: (Campaign) -> Unit,
    onNavigateGifts: (Campaign) -> Unit
) {
    // Read once per composition; every later lookup in the layout uses this same snapshot of the
    // list.
    val uiState = viewModel.state.value
    val pagerState = rememberPagerState()
    // remember fixes the starting value from the first composition, page 0 at that point, and
    // later recompositions do not recompute it; it throws if campaigns is empty.
    var countdown by remember { mutableStateOf(uiState.campaigns[pagerState.currentPage].countdown) }

    // Keyed on pagerState, so the collector starts once for this pager. snapshotFlow emits the
    // starting page and then each change, e.g. swiping from page 0 to page 2 sends PagerIndex(0)
    // and then PagerIndex(2).
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { currentPage ->
            viewModel.onEvent(CampaignInfoViewModel.Event.PagerIndex(currentPage))
        }
    }

    //Update value countdown
    LaunchedEffect(true) {
        // The key true never changes, so this collector is started once and reads the current
        // state on each event.
        viewModel.events.collect {
            // Only InitEvent refreshes the countdown; every other event is ignored by this
            // collector.
            when (it) {
                CampaignInfoViewModel.Event.InitEvent -> {
                    // Reads viewModel.state.value again instead of uiState, because uiState inside
                    // this long-lived lambda is still the value captured at the first composition.
                    countdown = viewModel.state.value.campaigns[pagerState.currentPage].countdown
                }

                else -> {}
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(
                colorResource(R.color.black700),
                RoundedCornerShape(topStart = Dimens.contentPadding, topEnd = Dimens.contentPadding)
            )
    ) {
        // clip comes after width, so the rounded corners apply to the 56-wide bar rather than the
        // full row.
        Divider(
            modifier = Modifier
                .padding(top = Dimens.sectionSpacing)
                .width(dimensionResource(R.dimen.dp56))
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.dp6))),
            thickness = Dimens.handleThickness,
            color = colorResource(R.color.grey_333)
        )
        Spacer(modifier = Modifier.padding(top = Dimens.contentPadding))
        Text(
            text = stringResource(R.string.details_misi),
            modifier = Modifier.padding(horizontal = Dimens.contentPadding),
            color = colorResource(R.color.white),
            fontSize = dimensionResource(R.dimen.sp18).value.sp,
            fontFamily = FontFamily(
                Font(R.font.readex_pro_semi_bold, loadingStrategy = FontLoadingStrategy.Blocking)
            ),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.padding(top = Dimens.contentPadding))

        //Banner campaign
        HorizontalPager(
            count = uiState.campaigns.size,
            modifier = Modifier.fillMaxWidth(),
            state = pagerState,
        ) {
            // The pager composes banners by page index, so a page's click passes that banner's own
            // campaign, not necessarily the one at pagerState.currentPage.
            BannerCampaign(
                campaign = uiState.campaigns[it],
                modifier = Modifier.fillMaxWidth(),
                //360 x 154 ratio
                ratio = dimensionResource(R.dimen.dp360) / dimensionResource(R.dimen.dp154),
                onItemClick = { campaign -> onNavigateDetail(campaign) }
            )
        }

        //Indicator
        if (uiState.campaigns.size > 1) {
            // Dots appear only for two or more campaigns; with one campaign the else branch adds a
            // plain spacer so the title still sits below a gap.
            HorizontalPagerIndicator(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(Dimens.sectionSpacing),
                pagerState.currentPage,
                uiState.campaigns.size
            )
        } else Spacer(modifier = Modifier.padding(top = Dimens.sectionSpacing))

        //Title campaign
        Text(
            text = uiState.campaigns[pagerState.currentPage].title ?: "",
            modifier = Modifier.padding(horizontal = Dimens.contentPadding),
            color = colorResource(R.color.white),
            fontSize = dimensionResource(R.dimen.sp22).value.sp,
            fontFamily = FontFamily(
                Font(R.font.readex_pro_semi_bold, loadingStrategy = FontLoadingStrategy.Blocking)
            ),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.padding(top = Dimens.sectionSpacing))

        //Countdown
        KuText(
            text = countdown ?: "",
            modifier = Modifier.padding(horizontal = Dimens.contentPadding),
        )
        // Larger gap before the optional button; it is kept even when the button is hidden.
        Spacer(modifier = Modifier.padding(top = dimensionResource(R.dimen.dp32)))

        // isVisible defaults to false, so callers must pass true for the button to appear.
        if (isVisible) {
            // enabled compares ended to false, so a null ended also disables the button. The click
            // reads the current page at tap time, giving the campaign shown then.
            ActionButton(
                label = stringResource(R.string.support_creators),
                modifier = Modifier.padding(horizontal = Dimens.contentPadding),
                enabled = uiState.campaigns[pagerState.currentPage].ended == false,
                onClick = { onNavigateGifts(uiState.campaigns[pagerState.currentPage]) }
            )
            // Bottom spacing is added only with the button, so a hidden button leaves no extra
            // gap.
            Spacer(modifier = Modifier.padding(top = Dimens.sectionSpacing))
        }
    }
}
