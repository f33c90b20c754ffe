/*
 * Declares Retrofit endpoints for playlists: creating and editing them as multipart forms, adding
 * content, and reading a playlist's details, the user's own playlists and paged content. Each
 * suspend call returns the raw Response wrapped around BaseModel.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.AddedContent
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.podcast.model.Content

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.*

interface PlayListApiInterface {

    // The playlist id goes in the path and the content to add goes in a JSON body; the reply
    // describes what was added as AddedContent.
    @POST("playlist/{id}/content")
    suspend fun addContentInPlayList(@Header("Authorization") token: String?,
                                     @Body body: PlaylistContentRequest,
                                     @Path("id") playListId: String): Response<BaseModel<AddedContent>>

    // Each map entry becomes a form part named by its key, sent beside the optional cover part,
    // which Retrofit leaves out when it is null.
    @Multipart
    @POST("playlist")
    suspend fun createPlayList(@Header("Authorization") token: String?,
                               @Part coverImage: MultipartBody.Part?,
                               @PartMap body: HashMap<String, @JvmSuppressWildcards RequestBody>
    ): Response<BaseModel<Playlist>>


    @GET("playlist/{id}")
    suspend fun getPlaylistDetails(
            @Header("Authorization") token: String?,
            @Path("id") id: String,
            @QueryMap map: HashMap<String, String>): Response<BaseModel<Playlist>>

    @GET("playlist/me")
    suspend fun getPlaylists(
            @Header("Authorization") token: String?,
            @QueryMap map: HashMap<String, String>): Response<BaseModel<List<Playlist>>>

    // page and limit are Ints, written into the query string as decimal text.
    @GET("playlist/{playlistId}/content")
    suspend fun getPlaylistContent(@Header("Authorization") token: String?,
                                   @Path("playlistId") playListId: String,
                                   @Query("page") page: Int,
                                   @Query("limit") limit: Int
    ): Response<BaseModel<List<Content>>>

    // Editing mirrors createPlayList with the same cover part and part map, but is sent as a PUT
    // to the playlist id.
    @Multipart
    @PUT("playlist/{id}")
    suspend fun editPlayList(@Header("Authorization") token: String?,
                             @Part coverImage: MultipartBody.Part?,
                             @PartMap body: HashMap<String, @JvmSuppressWildcards RequestBody>,
                             @Path("id") id: String,
    ): Response<BaseModel<Playlist>>
}
