/*
 * Ticks once a second and writes the remaining time into the campaign at index, then republishes
 * the view model's state. On finish it marks that campaign ended with the mission-over text. The
 * list is the one held in state and is changed in place before it is copied.
 */
package noice.app.modules.live.dialog.campaign_info

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.campaign.Campaign
import unnamed.LiveRoomHelper

class CampaignCountdownTimer(
    millisInFuture: Long,
    private val model: CampaignInfoViewModel,
    private val list: List<Campaign>,
    private val index: Int
) : CountDownTimer(millisInFuture, COUNTDOWN_INTERVAL) {

    override fun onTick(millisUntilFinished: Long) {
        var state = model.state.value
        list[index].apply {
            // toSeconds truncates, for example 90500 ms gives 90 seconds for formatDuration.
            countdown = LiveRoomHelper.instance.formatDuration(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))
            ended = false
        }
        state = state.copy(campaigns = list)
        model.publishState(state)
    }

    override fun onFinish() {
        var state = model.state.value
        list[index].apply {
            countdown = BaseApplication.getApplication().getString(R.string.mission_over)
            ended = true
        }
        state = state.copy(campaigns = list)
        model.publishState(state)
    }

    companion object {
        /**
         * Tick interval in milliseconds, so onTick fires about once per second.
         */
        const val COUNTDOWN_INTERVAL: Long = 1000
    }
}
