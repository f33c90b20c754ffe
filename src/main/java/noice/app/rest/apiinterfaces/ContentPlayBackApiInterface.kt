/*
 * Declares the Retrofit calls for playback: posting playback actions, saving and reading the play
 * queue, reading recent listening history and asking whether to prompt an app review. All are
 * suspend calls returning a Response around a BaseModel.
 */
package noice.app.rest.apiinterfaces

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import java.util.HashMap
import noice.app.model.eventbus.PostAction
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.ReviewApp
import noice.app.modules.media.model.Queue
import noice.app.modules.podcast.model.Content

interface ContentPlayBackApiInterface {
    @POST("v1/content-playback")
    suspend fun updateActions(
        @Header("Authorization") token: String?,
        @Body request: PostAction,
    ): Response<BaseModel<Any>>

    /**
     * PUT sends the whole Queue object as the body, and getQueue parses the same Queue type back,
     * so both directions share one model.
     */
    @PUT("queue")
    suspend fun updateQueue(
        @Header("Authorization") token: String?,
        @Body request: Queue,
    ): Response<BaseModel<Any>>

    @GET("queue")
    suspend fun getQueue(
        @Header("Authorization") token: String?,
    ): Response<BaseModel<Queue>>

    /**
     * Each map entry becomes a query parameter, and the recent items are parsed as Content.
     */
    @GET("v1/content-playback/recent")
    suspend fun getListeningHistory(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Content>>>

    @GET("shouldReviewApp")
    suspend fun shouldReviewApp(
        @Header("Authorization") token: String?,
    ): Response<BaseModel<ReviewApp>>
}
