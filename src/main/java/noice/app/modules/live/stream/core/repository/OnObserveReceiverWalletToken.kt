/*
 * Gson type token that captures Wallet for deserialising wallet payloads.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.modules.coins.model.Wallet

internal class OnObserveReceiverWalletToken : TypeToken<Wallet>()
