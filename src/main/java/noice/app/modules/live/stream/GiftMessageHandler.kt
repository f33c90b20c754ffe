/*
 * Handles a gift message in a live room. Every gift first triggers the sheet's gift animation.
 * After that, GiftSent is reported only when the gift id matches the gift currently being sent and
 * the sender is the current user.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.player.LiveStreamSheet
import unnamed.isCurrentUser

class GiftMessageHandler(private val manager: LiveStreamManager) : (Boolean, GiftMessage) -> Unit {
    override fun invoke(isInRoom: Boolean, it: GiftMessage) {
        handleGiftMessage(isInRoom, it)
    }

    private fun handleGiftMessage(isInRoom: Boolean, giftMessage: GiftMessage) {
        manager.sheet?.sendEvent(LiveStreamSheet.Event.ShowGiftAnimations(giftMessage))
        if (manager.stateFlow.value.giftState.sendingGiftTriplet?.first
                ?.gift?.giftId != giftMessage.giftId
        ) return
        if (!giftMessage.sender?.id.isCurrentUser()) return
        manager.onAction(Action.GiftSent)
    }
}
