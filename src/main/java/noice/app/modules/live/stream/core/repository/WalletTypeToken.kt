/*
 * Supplies the Wallet type to Gson in WalletHistoryHandler parsing.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.Wallet

class WalletTypeToken : TypeToken<Wallet>() {
}
