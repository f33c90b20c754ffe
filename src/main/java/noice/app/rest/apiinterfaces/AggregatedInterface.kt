package noice.app.rest.apiinterfaces

import noice.app.modules.profile.model.BaseAggregatedModel
import unnamed.ApiResponse
import unnamed.GET
import unnamed.Header
import unnamed.Path
import unnamed.QueryMap

interface AggregatedInterface {
	/**
	 * Options become query parameters, and the response is not wrapped in BaseModel.
	 */
	@GET("user-profile/{userId}")
	suspend fun getProfileData(
		@Header("Authorization") axAccessToken: String?,
		@Path("userId") userId: String,
		@QueryMap options: HashMap<String, String>
	): ApiResponse<BaseAggregatedModel>
}
