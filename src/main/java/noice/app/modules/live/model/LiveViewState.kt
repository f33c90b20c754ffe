/*
 * Observable holder of four view states for a live room screen; each property's storage goes
 * through DelegateFactory.bindable, keyed by the BR id that @get:Bindable makes data binding
 * generate.
 */
package noice.app.modules.live.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import noice.app.BR
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryViewState
import noice.app.modules.live.model.gift.viewstate.GiftViewState
import noice.app.modules.live.model.leaderboard.LeaderBoardViewState
import noice.app.modules.live.model.summary.LiveSummaryViewState
import unnamed.DelegateFactory

/**
 * Each constructor argument only seeds the matching property's initial value, defaulting to a
 * fresh empty state.
 */
class LiveViewState(

    initGiftViewState: GiftViewState = GiftViewState(),
    initLeaderBoardViewState: LeaderBoardViewState = LeaderBoardViewState(),
    initGiftHistoryViewState: GiftHistoryViewState = GiftHistoryViewState(),
    initLiveRoomEndSummary: LiveSummaryViewState = LiveSummaryViewState()
) : BaseObservable() {

    @get:Bindable
    var viewStateGift: GiftViewState
            by DelegateFactory.bindable(BR.viewStateGift, initGiftViewState)

    @get:Bindable
    var viewStateLeaderBoard: LeaderBoardViewState
            by DelegateFactory.bindable(BR.viewStateLeaderBoard, initLeaderBoardViewState)


    /**
     * Renaming a property changes its generated BR id, so the BR reference passed to the delegate
     * must match it.
     */
    @get: Bindable
    var viewStateGiftHistory: GiftHistoryViewState
            by DelegateFactory.bindable(BR.viewStateGiftHistory, initGiftHistoryViewState)


    @get: Bindable
    var viewStateLiveRoomEndSummary: LiveSummaryViewState
            by DelegateFactory.bindable(BR.viewStateLiveRoomEndSummary, initLiveRoomEndSummary)
}
