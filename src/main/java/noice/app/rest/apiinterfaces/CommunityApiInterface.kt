/*
 * Declares the Retrofit calls for user actions: reading action state, collections, followers and
 * activity; posting, fetching, pinning, reporting and deleting comments; and performing or sharing
 * actions. Several methods share one path and differ only in their declared response type, so the
 * query map passed by the caller is the only thing that selects which records come back, and it
 * has to match the type being parsed. All are suspend calls returning a Response around a
 * BaseModel.
 */
package noice.app.rest.apiinterfaces

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.HashMap
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentData
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.model.Restore
import noice.app.modules.follow.FollowUser
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.radio.model.Radio

interface CommunityApiInterface {
    /**
     * Shares the GET v1/user-action path with getDownload, which parses the answer as a list of
     * Restore. This call parses it as one Community object, so the map has to request that shape.
     */
    @GET("v1/user-action")
    suspend fun getCommunityDetail(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<Community>>

    @GET("v1/user-action")
    suspend fun getDownload(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Restore>>>

    /**
     * Four methods call this same path and parse the result as Content, Channel, Radio and
     * Playlist lists. Only the query map tells the server which kind to return.
     */
    @GET("v1/user-actions/collection")
    suspend fun getCollection(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Content>>>

    @GET("v1/user-actions/collection")
    suspend fun getCollectionCatalog(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Channel>>>

    @GET("v1/user-actions/collection")
    suspend fun getCollectionRadio(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Radio>>>

    @GET("v1/user-actions/collection")
    suspend fun getUserPlaylist(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Playlist>>>

    @POST("v1/post")
    suspend fun postComment(
        @Header("Authorization") token: String?,
        @Body comment: CommentRequest,
    ): Response<BaseModel<Any>>

    /**
     * Fetches a single comment by sending its id as a query parameter. getEntityComments instead
     * puts an entity id in the path and returns the list of comments under it.
     */
    @GET("v1/post")
    suspend fun getSingleComment(
        @Header("Authorization") token: String?,
        @Query("id") commentId: String,
    ): Response<BaseModel<Comment>>

    @GET("v1/post/{id}")
    suspend fun getEntityComments(
        @Header("Authorization") token: String?,
        @Path("id") id: String,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Comment>>>

    /**
     * Posts the action to the same path that getCommunityDetail reads, and parses the reply as the
     * resulting Community state.
     */
    @POST("v1/user-action")
    suspend fun performAction(
        @Header("Authorization") token: String?,
        @Body mediaAction: MediaAction,
    ): Response<BaseModel<Community>>

    @POST("v1/user-action/share")
    suspend fun shareContent(
        @Header("Authorization") token: String?,
        @Body request: ShareRequest,
    ): Response<BaseModel<Share>>

    @POST("v1/report")
    suspend fun reportComment(
        @Header("Authorization") token: String?,
        @Body reportCommentRequest: ReportCommentRequest,
    ): Response<BaseModel<ReportCommentData>>

    /**
     * deleteComment and pinUnpinComment target the same v1/post/{id} resource with DELETE and PUT.
     * The pin state travels in the PinComment body, not in the URL.
     */
    @DELETE("v1/post/{id}")
    suspend fun deleteComment(
        @Header("Authorization") token: String?,
        @Path("id") commentId: String,
    ): Response<BaseModel<Any>>

    @PUT("v1/post/{id}")
    suspend fun pinUnpinComment(
        @Header("Authorization") token: String?,
        @Path("id") commentId: String,
        @Body pinComment: PinComment,
    ): Response<BaseModel<Any>>

    /**
     * Which user's followers, and any paging, come only from the query map entries, and the result
     * is parsed as FollowUser items.
     */
    @GET("v1/user-action/follow/user")
    suspend fun getFollowers(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<FollowUser>>>

    @GET("v1/user-action/activity")
    suspend fun getUserActivities(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<UserActivity>>>
}
