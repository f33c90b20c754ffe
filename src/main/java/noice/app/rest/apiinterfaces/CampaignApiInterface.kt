/*
 * Retrofit route fetching the campaigns for the participant named by receiverId, authenticated
 * through the Authorization header.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.campaign.Campaign
import retrofit2.Response as ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface CampaignApiInterface {
    @GET("participants/{receiverId}/campaigns")
    suspend fun getCampaigns(@Header("Authorization") axAccessToken: String?, @Path("receiverId") receiverId: String): ApiResponse<BaseModel<List<Campaign>>>
}
