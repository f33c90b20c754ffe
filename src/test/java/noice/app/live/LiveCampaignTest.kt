/*
 * Loads a host's campaigns through CampaignRepository, hands a copy to CampaignInfoViewModel and
 * moves the pager to the second campaign, whose ended flag is then checked.
 */
package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.TestKit.body
import noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.stream.core.repository.CampaignRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.LiveRoomAnalytics

/** The campaign sheet of a live room (82): the host's running campaigns, and an ended one shown as over. */
@RunWith(RobolectricTestRunner::class)
class LiveCampaignTest : BackendTest() {
    @Test
    fun hostCampaignsAreListedAndEndedOneIsMarkedOver() {
        TestKit.login("google-token-alice")
        // lastOf takes the flow's final emission, and body unwraps it to the campaign list.
        val campaigns = TestKit.lastOf(CampaignRepository(LiveRoomAnalytics()).getCampaigns("user-rina"))!!.body<List<Campaign>>()!!
        val vm = CampaignInfoViewModel()
        vm.setCampaigns(ArrayList(campaigns))

        // PagerIndex(1) selects the second campaign, camp-newyear.
        vm.onEvent(CampaignInfoViewModel.Event.PagerIndex(1))

        assertEquals(listOf("camp-ramadan", "camp-newyear"), campaigns.map { it.id })
        assertEquals(true, vm.state.value.campaigns[1].ended)
        // ended may be null for a running campaign, so the check is != true rather than == false.
        assertTrue(vm.state.value.campaigns[0].ended != true)
    }
}
