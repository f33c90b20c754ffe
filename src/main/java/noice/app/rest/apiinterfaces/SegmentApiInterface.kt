/*
 * Declares Retrofit endpoints that feed the home and filtered pages: segments, banners, page
 * names, page filters and paged segment detail. Each is a suspend call returning the raw Response
 * around BaseModel.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.PageName
import noice.app.utils.filter.PageFilter

import retrofit2.Response
import retrofit2.http.*

interface SegmentApiInterface {

    @GET("segment")
    suspend fun getHomeSegment( @Header("Authorization") token: String?,
                                @QueryMap map: HashMap<String, String>
    ): Response<BaseModel<List<HomeSegment>>>

    // target, and pageValue in getPageName, are each URL-encoded into a single path segment after
    // the name/ prefix.
    @GET("banner/name/{target}")
    suspend fun getHomeBanner( @Header("Authorization") token: String?,
                               @Path("target") target:String
    ): Response<BaseModel<List<HomeBanner>>>

    @GET("page/name/{pageValue}")
    suspend fun getPageName( @Header("Authorization") token: String?, @Path("pageValue") pageValue:String): Response<BaseModel<PageName>>

    @GET("page-filter")
    suspend fun getPageFilters( @Header("Authorization") token: String?,
                                @Query("page") page:String
    ): Response<BaseModel<List<PageFilter>>>

    // filter is a required query parameter, sent before the caller's map entries.
    @GET("segment/list")
    suspend fun getHomeSegmentList(@Header("Authorization") token: String?,
                                   @Query("filter") filter: String,
                                   @QueryMap map: HashMap<String, String>): Response<BaseModel<List<HomeSegment>>>

    // The path id is bound by name, so declaring it before the header does not change the request.
    // page and limit are sent as decimal query values.
    @GET("segment/{id}")
    suspend fun getLihatSemuaHome(@Path("id") segmentId:String,
                                 @Header("Authorization") token: String?,
                                 @Query("page") page: Int,
                                 @Query("limit") limit: Int): Response<BaseModel<List<HomeSegment>>>
}
