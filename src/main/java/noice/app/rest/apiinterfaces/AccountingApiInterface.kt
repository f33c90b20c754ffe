package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinTransaction
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.Wallet
import retrofit2.Response as ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import com.google.gson.JsonObject
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
* A collection of network routes for, and having to do with, wallet operations.
*/
interface AccountingApiInterface {
	/**
	 * Call this function to query user's coin wallet.
	 * @return the user's [Wallet]
     */

	@GET("wallet")
	suspend fun getWallet(
		@Header("Authorization") axAccessToken: String?,
	): ApiResponse<BaseModel<Wallet>>

	/**
	 * Call this function to query users' history of coin transactions.
	 * @param queryMap A map of query parameters
	 * @return List of historical transactions
     */

	@GET("wallet-transaction")
	suspend fun getCoinWalletHistory(
		@Header("Authorization") axAccessToken: String?,
		@QueryMap queryMap: Map<String, String>
	): ApiResponse<BaseModel<List<CoinTransactionHistory?>?>?>

	/**
	 * Call this function to query users' coin transactions by ID.
	 * @param transactionId String ID for the coin transaction
	 * @return Detailed transaction data
	 */

	@GET("wallet-transaction/{transactionId}")
	suspend fun getTransactionDetails(
		@Header("Authorization") axAccessToken: String?,
		@Path("transactionId") transactionId: String
	): ApiResponse<BaseModel<CoinTransaction>>

	/**
	 * Call this function to purchase coins
	 * @param purchaseRequest see [PurchaseRequest]
	 * @return [PurchaseResponse]
	 */

	@POST("transaction/purchase")
	suspend fun purchase(
		@Header("Authorization") axAccessToken: String?,
		@Body
		purchaseRequest: PurchaseRequest
	): ApiResponse<BaseModel<PurchaseResponse>>

	/**
	 * Call this function to validate a coin purchase transaction
	 * @param validateTransactionRequest Transaction data as JSON
	 * @return [CoinValidationResponse]
	 */

	@POST("v1/transaction/buy")
	suspend fun validateTransaction(
		@Header("Authorization") axAccessToken: String?,
		@Body
		validateTransactionRequest: JsonObject
	): ApiResponse<BaseModel<CoinValidationResponse>>
}
