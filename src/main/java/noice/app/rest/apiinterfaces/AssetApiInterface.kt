/*
 * Retrofit route listing coin packages, sending the auth token plus a "localization" header
 * carrying the caller's locale.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage
import retrofit2.Response as ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface AssetApiInterface {
	@GET("coin-package")
	suspend fun getCoinPackages(
		@Header("Authorization") axAccessToken: String?,
		@Header("localization") locale: String
	): ApiResponse<BaseModel<List<CoinPackage>>>
}
