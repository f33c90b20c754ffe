package noice.app.rest.apiinterfaces

import noice.app.model.ads.AdsResponse
import noice.app.model.generics.BaseModel
import retrofit2.Response as ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Interface class for API calls regarding Ad service.
 *
 */

interface AdsApiInterface {

    /**
     * Retrieve ads for the given entity type and entity value.
     */

    @GET("v1/ads/adsEntityType/{adsEntityType}/adsEntityValue/{adsEntityValue}")
    suspend fun getAds(@Header("Authorization") axAccessToken: String?,
                       @Path("adsEntityType") adsEntityType: String,
                       @Path("adsEntityValue") adsEntityValue: String): ApiResponse<BaseModel<AdsResponse>>
}
