/*
 * Captures the generic type BaseModel<SenderWallet> so Gson can deserialize it.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.SenderWallet

class SenderWalletTypeToken : TypeToken<BaseModel<SenderWallet>>() {
}
