/*
 * Declares the Retrofit endpoints for search history: posting a selected search term, reading
 * history and recent searches, and deleting history. Deletion works at two levels: everything
 * under one searched term, or a single entry named by term plus id.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.Response as ApiResponse

interface UserHistoryApiInterface {

    @POST("v1/history/selectedSearchTerm")
    suspend fun postSearchEvent(
        @Header("Authorization") authorization: String?,
        @Body searchEventRequest: SearchEventRequest
    ): ApiResponse<BaseModel<Any>>

    /**
     * searchedTerm is URL-encoded into the path by Retrofit, so a term with spaces is escaped
     * rather than sent raw.
     */
    @GET("v1/history/{searchedTerm}")
    suspend fun getUserHistory(
        @Header("Authorization") authorization: String?,
        @Path("searchedTerm") searchedTerm: String,
        @QueryMap params: HashMap<String, String?>
    ): ApiResponse<BaseModel<List<Content>>>

    /**
     * Same path as postSearchEvent, reached with GET instead of POST.
     */
    @GET("v1/history/selectedSearchTerm")
    suspend fun getRecentSearches(
        @Header("Authorization") authorization: String?,
        @QueryMap params: HashMap<String, String?>
    ): ApiResponse<BaseModel<List<SearchResult>>>

    @DELETE("v1/history/{searchedTerm}")
    suspend fun deleteUserHistory(
        @Header("Authorization") authorization: String?,
        @Path("searchedTerm") searchedTerm: String
    ): ApiResponse<BaseModel<Any>>

    /**
     * The id segment follows the term, giving v1/history/{searchedTerm}/{id} for a single entry.
     */
    @DELETE("v1/history/{searchedTerm}/{id}")
    suspend fun deleteSpecificUserHistory(
        @Header("Authorization") authorization: String?,
        @Path("searchedTerm") searchedTerm: String,
        @Path("id") id: String
    ): ApiResponse<BaseModel<Any>>
}
