/*
 * Declares the single search call, which sends the caller's query map to the search path and
 * returns the Response around a list of SearchResult.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.generics.BaseModel
import noice.app.modules.search.model.SearchResult

import retrofit2.Response
import retrofit2.http.*

interface SearchApiInterface {

    @GET("search")
    suspend fun search(@Header("Authorization") token: String?,
                                      @QueryMap map: HashMap<String, String>): Response<BaseModel<List<SearchResult>>>
}
