/*
 * Wraps a sender's Wallet in a single non-null field.
 */
package noice.app.modules.live.model.gift

import noice.app.modules.coins.model.Wallet

data class SenderWallet(
    val senderWallet: Wallet
)
