/*
 * Carries the Wallet type for Gson when parsing history messages.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.Wallet

class WalletHistoryTypeToken : TypeToken<Wallet>() {
}
