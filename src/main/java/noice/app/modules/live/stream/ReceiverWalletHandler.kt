/*
 * Keeps the gift receiver's wallet and diamond count in step with wallet updates, accepting only
 * increases.
 */
package noice.app.modules.live.stream

import noice.app.modules.coins.model.Wallet
import unnamed.isLessThan
import unnamed.orZero

class ReceiverWalletHandler(private val manager: LiveStreamManager) : (Boolean, Wallet) -> Unit {
    override fun invoke(isInRoom: Boolean, it: Wallet) {
        handleWalletUpdate(isInRoom, it)
    }

    private fun handleWalletUpdate(isInRoom: Boolean, receiverWalletNew: Wallet) {
        val receiverWalletOld = manager.stateFlow.value.giftHistoryState.receiverWallet
        // Null balances count as zero. For example, with an old balance of 120, a new 150 replaces
        // the stored wallet and shows 150, while a new 100 is ignored.
        if (receiverWalletOld?.liveRoomDiamondBalance.orZero()
                .isLessThan(receiverWalletNew.liveRoomDiamondBalance.orZero())
        ) {
            manager.stateFlow.value.giftHistoryState.receiverWallet = receiverWalletNew
            manager.viewState.diamondCount.set(receiverWalletNew.liveRoomDiamondBalance.orZero())
        }
    }
}
