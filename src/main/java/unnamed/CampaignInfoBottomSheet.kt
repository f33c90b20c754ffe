/*
 * Shows a live room's campaigns in a bottom sheet whose content is a Compose screen backed by
 * CampaignInfoViewModel. The room, the campaign list and the gifts callback come in through the
 * constructor. onCreate gives the campaigns to the view model before any view exists, and
 * onCreateView wires the screen's two navigation events. Opening a campaign's detail starts the
 * in-app browser, while choosing its gifts runs the caller's callback and then closes the sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.live.dialog.campaign_info.CampaignInfoScreen
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.campaign.Campaign
import noice.app.utils.PrefUtils

/**
 * The three values are kept only as constructor fields, not in the fragment's arguments. The
 * defaults provide the no-argument constructor the system uses when it recreates the fragment, so
 * a recreated sheet has null room and campaigns and an empty callback.
 */
class CampaignInfoBottomSheet(
    private val liveRoom: LiveRoom? = null,
    private val campaigns: ArrayList<Campaign>? = null,
    private val onNavigateCampaignGifts: (campaign: Campaign?) -> Unit = {},
) :  BaseBottomSheetDialogFragment() {

    companion object {

        fun newInstance(
            liveRoom: LiveRoom?,
            campaigns: ArrayList<Campaign>?,
            onNavigateCampaignGifts: (campaign: Campaign?) -> Unit
        ) = CampaignInfoBottomSheet(liveRoom, campaigns, onNavigateCampaignGifts)
    }

    private val viewModel: noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // A sheet recreated by the system has no room, campaigns or callback, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
        // This also runs on the recreate path, where campaigns is its null default and the sheet
        // is already being dismissed.
        viewModel.setCampaigns(campaigns)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        this.setBottomSheetOnShow()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // isVisible is false only when the signed-in user's id equals the room's gift
                    // receiver id. With no user and no room both sides are null, so they are equal
                    // and it is false. A missing web URL or title is passed on as an empty string.
                    // The gifts callback runs before the sheet is dismissed.
                    CampaignInfoScreen(
                        isVisible = PrefUtils.getUser()?.id != liveRoom?.data?.giftReceiverId,
                        viewModel = viewModel,
                        onNavigateDetail = {
                            (context ?: null)?.let { context ->
                                InAppBrowserActivity.start(
                                    context,
                                    it.webUrl ?: "",
                                    context.getString(R.string.details_misi),
                                    it.title ?: ""
                                )
                            }
                        },
                        onNavigateGifts = { campaign ->
                            onNavigateCampaignGifts(campaign)
                            this@CampaignInfoBottomSheet.dismissAllowingStateLoss()
                        }
                    )
                }
            }
        }
    }
}
