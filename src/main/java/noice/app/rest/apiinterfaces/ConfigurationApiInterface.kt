/*
 * Declares the single call that fetches the server API configuration. When no token is passed, the
 * stored access token is read from PrefUtils at each call.
 */
package noice.app.rest.apiinterfaces

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import noice.app.model.ServerApiConfig
import noice.app.model.generics.BaseModel
import noice.app.utils.PrefUtils

interface ConfigurationApiInterface {

    @GET("api-config")
    suspend fun getApiConfig(
        @Header("Authorization") token: String? = PrefUtils.getAccessToken(),
    ): Response<BaseModel<ServerApiConfig>>
}
