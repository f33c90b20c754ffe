/*
 * Fetches the wallet again, but only when the current user is the gift receiver.
 */
package noice.app.modules.live.stream

import unnamed.WalletManager

class ReceiverWalletRefresh(private val manager: LiveStreamManager) : Function0<Unit> {
    override fun invoke() {
        if (!manager.stateFlow.value.isGiftReceiver) return
        WalletManager.fetchWallet()
    }
}
