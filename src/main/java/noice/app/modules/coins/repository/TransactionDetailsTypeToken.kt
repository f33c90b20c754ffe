/*
 * Gives Gson the full generic type for parsing cached transaction-detail JSON.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinTransaction

class TransactionDetailsTypeToken : TypeToken<BaseModel<CoinTransaction>>()
