/*
 * Keeps the full generic type BaseModel<List<CoinTransactionHistory>> at runtime for Gson
 * deserialization.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinTransactionHistory

class CoinWalletHistoryTypeToken : TypeToken<BaseModel<List<CoinTransactionHistory>>>()
