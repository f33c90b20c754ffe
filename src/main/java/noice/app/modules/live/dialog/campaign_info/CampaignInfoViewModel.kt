/*
 * Holds the campaign list as Compose state and runs a countdown for the campaign on the current
 * pager page. The screen calls setCampaigns, then sends PagerIndex events. startCountdown compares
 * the campaign's endTime with server time and either starts a CampaignCountdownTimer or marks the
 * campaign ended at once. Each publishState replaces the state and emits InitEvent. At most one
 * timer is held, and onCleared cancels it.
 */
package noice.app.modules.live.dialog.campaign_info

import android.os.CountDownTimer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.campaign.Campaign
import unnamed.BaseViewModel
import unnamed.DateFormatter
import unnamed.LiveRoomHelper
import unnamed.isMinusOne

class CampaignInfoViewModel : BaseViewModel() {

    sealed class Event {
        object InitEvent : Event()
        data class PagerIndex(val index: Int) : Event()
    }

    /**
     * campaigns is a var so setCampaigns can replace it without assigning a new state object.
     */
    data class UiState(

        // Data
        var campaigns: List<Campaign> = emptyList(),

        // Control
        val loading: Boolean = false
    )

    private val mutableState = mutableStateOf(UiState())
    val state: State<UiState> = mutableState

    val events = MutableSharedFlow<Event>()

    private var countDownTimer: CountDownTimer? = null

    fun publishState(uiState: UiState) {
        mutableState.value = uiState
        // emit suspends, so it runs in viewModelScope.
        viewModelScope.launch { events.emit(Event.InitEvent) }
    }

    fun setCampaigns(campaigns: ArrayList<Campaign>?) {
        // This changes a field of the current UiState and assigns no new state value, so observers
        // see it only after a later publishState.
        mutableState.value.campaigns = campaigns ?: arrayListOf()
    }

    fun onEvent(event: Event) {
        when (event) {
            is Event.PagerIndex -> startCountdown(event.index)
            else -> Unit
        }
    }

    private fun startCountdown(index: Int) {
        val campaigns: List<Campaign> = state.value.campaigns

        // An index past lastIndex, or the isMinusOne case, returns early and leaves any running
        // timer alone.
        if (index.isMinusOne() || campaigns.lastIndex < index) {
            return
        }

        val campaign: Campaign = campaigns[index]

        val endTime = campaign.endTime
        if (endTime.isNullOrEmpty()) {
            return
        }

        // The quoted 'Z' is matched literally, so SimpleDateFormat uses the default time zone.
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())

        val formattedDateString = DateFormatter.convertDateFormat(endTime, format, format)
        val endDate = dateFormat.parse(formattedDateString) ?: return
        val endTimestamp = endDate.time

        val currentTimestamp = LiveRoomHelper.instance.getServerTimeMillis()
        // For example, an end of 10:00:30 with a server time of 10:00:00 gives 30000 ms, about 30
        // ticks.
        val remainingMillis = endTimestamp - currentTimestamp

        if (remainingMillis > 0) {
            LiveRoomHelper.instance.formatDuration(TimeUnit.MILLISECONDS.toSeconds(remainingMillis))
            // Cancelling first stops the previous page's timer from writing into its campaign.
            countDownTimer?.cancel()
            countDownTimer = CampaignCountdownTimer(remainingMillis, this, campaigns, index)
            countDownTimer?.start()
        } else {
            val state = state.value
            campaigns[index].apply {
                this.countdown = BaseApplication.getApplication().getString(R.string.mission_over)
                this.ended = true
            }
            val newState = state.copy(campaigns = campaigns)
            publishState(newState)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This stops further ticks from publishing state after the view model is cleared.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

}
