/*
 * Handles a campaign tap by opening a dialog on the sheet's child fragment manager; the campaign
 * argument itself is never read.
 */
package noice.app.modules.live.stream.player

import android.content.Context
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.stream.common.StreamState
import unnamed.LiveRoomHelper

class CampaignClickHandler(
    private val state: StreamState,
    private val sheet: LiveStreamSheet,
    private val context: Context
) : Function1<Campaign?, Unit> {
    override fun invoke(campaign: Campaign?) {
        if (state.isHost) {
            // Hosts get the leaderboard dialog; a null room id is passed as an empty string.
            LiveRoomHelper.showLeaderBoardDialog(
                state.room.id ?: "",
                state.isGiftReceiver,
                sheet.childFragmentManager
            )
        } else {
            // Everyone else gets the gift dialog, passed the literal "campaign" and tabs built
            // from the current room.
            LiveRoomHelper.showGiftDialog(
                context,
                state.role,
                "campaign",
                LiveRoomHelper.buildGiftTabs(state.room),
                sheet.childFragmentManager
            )
        }
    }
}
