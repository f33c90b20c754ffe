/*
 * Gson type token that carries the CoinValidationRequest.ReceiptData type at runtime.
 */
package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken

import noice.app.modules.coins.model.CoinValidationRequest

internal class ValidateTransactionRequestToken : TypeToken<CoinValidationRequest.ReceiptData>()
