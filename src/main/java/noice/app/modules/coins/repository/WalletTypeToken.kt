package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.Wallet

/** Type token for [BaseModel<Wallet>] */
class WalletTypeToken : TypeToken<BaseModel<Wallet>>()
