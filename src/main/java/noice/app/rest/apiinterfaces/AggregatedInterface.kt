/*
 * Retrofit route for a user's aggregated profile by id, sending the auth header and caller-chosen
 * query options and returning the raw Response.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.profile.model.BaseAggregatedModel
import retrofit2.Response as ApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface AggregatedInterface {
	@GET("user-profile/{userId}")
	suspend fun getProfileData(
		@Header("Authorization") axAccessToken: String?,
		@Path("userId") userId: String,
		@QueryMap options: HashMap<String, String>
	): ApiResponse<BaseAggregatedModel>
}
