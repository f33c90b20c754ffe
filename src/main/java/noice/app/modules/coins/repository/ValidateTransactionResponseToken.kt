/*
 * Gson type token that keeps the nullable generic type of BaseModel<CoinValidationResponse?> for
 * deserialization.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinValidationResponse

internal class ValidateTransactionResponseToken : TypeToken<BaseModel<CoinValidationResponse?>>()
