/*
 * Declares the Retrofit endpoints for live audio rooms: creating and editing rooms, uploading
 * cover images, fetching Agora and PubNub tokens, speaker requests and invitations, participant
 * lists, moderation, reactions, gifts, pinned and removed chat comments, reminders and end-of-room
 * stats. Every method is a suspend function that takes the raw Authorization value, fills in path
 * segments, query maps and JSON or multipart bodies, and returns the whole Retrofit Response
 * around a BaseModel envelope. Callers must therefore check the status and error body themselves,
 * because a non-2xx code does not throw. Paths have no leading slash, so each one resolves against
 * the path of the base URL the Retrofit instance was built with; some routes carry a v2/ prefix
 * and others do not.
 */
package noice.app.rest.apiinterfaces

import java.util.ArrayList
import java.util.HashMap

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.LiveReminder
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.ParticipantProfile
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.PubNubToken
import noice.app.modules.live.model.RaiseHand
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.RandomTitle
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet
import noice.app.modules.live.model.gift.history.GiftHistory
import noice.app.modules.live.model.gift.pubnub.PubNubKeys
import noice.app.modules.live.model.leaderboard.Leaderboard
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.model.summary.LiveStats

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.*

interface LiveApiInterface {

    // The token is sent verbatim as the Authorization header, and Retrofit leaves the header out
    // when it is null, so any scheme prefix must already be part of the string. This posts to the
    // unversioned room path, while createRoom sends the same CreateRoomRequest body to v2/room, so
    // the two differ only in the server route.
    @POST("room")
    suspend fun createPlusRoom(
            @Header("Authorization") token: String?,
            @Body request: CreateRoomRequest): Response<BaseModel<LiveRoom>>

    @POST("v2/room")
    suspend fun createRoom(
            @Header("Authorization") token: String?,
            @Body request: CreateRoomRequest): Response<BaseModel<LiveRoom>>

    // Sends the image as a part of a multipart POST, and the server's reply data is a plain
    // String.
    @Multipart
    @POST("room/cover-image/upload")
    suspend fun uploadCoverPhoto(
            @Header("Authorization") token: String?,
            @Part file: MultipartBody.Part?): Response<BaseModel<String>>

    // The id is URL-encoded into the path, so a '/' in it becomes %2F rather than a new segment;
    // the same holds for every @Path in this file.
    @GET("room/{id}/token")
    suspend fun getAgoraToken(
            @Header("Authorization") token: String?,
            @Path("id") id: String): Response<BaseModel<AgoraToken>>

    // POSTs a RaiseHandRequest to the room's raise-hands collection, the same path that
    // getSpeakerRequest reads with GET.
    @POST("room/{roomId}/raise-hands")
    suspend fun raiseHand(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @Body request: RaiseHandRequest): Response<BaseModel<RaiseHand>>

    // Entries of the map become query parameters in HashMap iteration order, so the caller alone
    // chooses any paging or filter keys.
    @GET("room/{roomId}/raise-hands")
    suspend fun getSpeakerRequest(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @QueryMap map: HashMap<String, String>): Response<BaseModel<ArrayList<RoomParticipant>>>

    // GET, PUT and DELETE share one inverted-room-participant resource keyed by user id. The PUT
    // sends the whole InvertedUser, and the PUT and DELETE replies carry only a Boolean.
    @GET("inverted-room-participant/{userId}")
    suspend fun getInvertedParticipant(@Header("Authorization") token: String?,
                                       @Path("userId") userId: String): Response<BaseModel<InvertedUser>>

    @PUT("inverted-room-participant/{userId}")
    suspend fun updateInvertedParticipant(@Header("Authorization") token: String?,
                                          @Path("userId") userId: String,
                                          @Body request: InvertedUser): Response<BaseModel<Boolean>>

    @DELETE("inverted-room-participant/{userId}")
    suspend fun deleteInvertedParticipant(@Header("Authorization") token: String?,
                                          @Path("userId") userId: String): Response<BaseModel<Boolean>>

    // getUserList and getAllParticipants call the identical GET path with the same parameter
    // types, so what each returns depends only on the query map the caller builds.
    @GET("room/{roomId}/participant")
    suspend fun getUserList(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @QueryMap map: HashMap<String, String>): Response<BaseModel<ArrayList<RoomParticipant>>>

    @GET("room/{roomId}/participant")
    suspend fun getAllParticipants(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @QueryMap map: HashMap<String, String>): Response<BaseModel<ArrayList<RoomParticipant>>>

    // This method and updateInvite both send an UpdateRaiseHand body addressed by room and user.
    // This one targets raise-hands on the unversioned route, and updateInvite targets invitations
    // under v2.
    @PUT("room/{roomId}/raise-hands/{userId}")
    suspend fun updateSpeakerRequest(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @Path("userId") userId: String,
            @Body request: UpdateRaiseHand): Response<BaseModel<Boolean>>

    @PUT("v2/room/{roomId}/invitations/{userId}")
    suspend fun updateInvite(
            @Header("Authorization") token: String?,
            @Path("roomId") roomId: String,
            @Path("userId") userId: String,
            @Body request: UpdateRaiseHand): Response<BaseModel<Boolean>>

    // Creating a moderation entry POSTs to the collection, and updating one PUTs to the same path
    // plus modId. Path parameters are bound by name, so modId coming after the body does not
    // change the URL.
    @POST("room/{roomId}/moderation")
    suspend fun moderateUser(@Header("Authorization") token: String?,
                             @Path("roomId") roomId: String,
                             @Body moderation: Moderation): Response<BaseModel<Any>>

    @PUT("room/{roomId}/moderation/{modId}")
    suspend fun updateModeratedUser(@Header("Authorization") token: String?,
                                    @Path("roomId") roomId: String,
                                    @Body moderation: Moderation,
                                    @Path("modId") modId: String): Response<BaseModel<Any>>

    // The list comes back typed as ModeratedUser, not as the Moderation type that the write calls
    // send.
    @GET("room/{roomId}/moderation")
    suspend fun getBlockList(@Header("Authorization") token: String?,
                             @Path("roomId") roomId: String,
                             @QueryMap map: HashMap<String, String>): Response<BaseModel<List<ModeratedUser>>>

    // Takes only the auth header and returns the keys as PubNubKeys, while getPubNubToken below
    // adds a caller-built query map to fetch a PubNubToken.
    @GET("keys")
    suspend fun gePubNubKeys(@Header("Authorization") token: String?): Response<BaseModel<PubNubKeys>>

    @GET("global-settings/tokens")
    suspend fun getPubNubToken(@Header("Authorization") token: String?, @QueryMap map: HashMap<String, String>): Response<BaseModel<PubNubToken>>

    // Posts the Reaction body to the room. The reply payload is typed Any, so callers must inspect
    // it themselves if they need it.
    @POST("room/{id}/reaction")
    suspend fun postReactionFirstEvent(@Header("Authorization") token: String?,
                                       @Path("id") id: String,
                                       @Body request: Reaction): Response<BaseModel<Any>>

    // The type filter is appended after the map entries and omitted when null, so a 'type' key
    // also present in the map would send the parameter twice.
    @GET("room/{id}/gifts")
    suspend fun getGifts(
            @Header("Authorization") token: String?,
            @Path("id") id: String,
            @QueryMap map: HashMap<String, String>,
            @Query("type") type: String?): Response<BaseModel<List<Gift>>>

    // Uses the same room gifts path as getGifts but POSTs a GiftRequest. The reply is the sender's
    // SenderWallet, and the optional type query works the same way.
    @POST("room/{id}/gifts")
    suspend fun sendGift(@Header("Authorization") token: String?,
                         @Path("id") id: String,
                         @Body request: GiftRequest,
                         @Query("type") type: String?): Response<BaseModel<SenderWallet>>

    @GET("room/{id}/gifts/history")
    suspend fun getGiftHistory(@Header("Authorization") token: String?,
                               @Path("id") id: String,
                               @QueryMap map: HashMap<String, String>): Response<BaseModel<List<GiftHistory>>>

    @GET("room/{id}/leaderboard")
    suspend fun getGiftLeaderboard(@Header("Authorization") token: String?,
                                   @Path("id") id: String): Response<BaseModel<Leaderboard>>

    // Fetches room details by room id. getRoomDetailsByContentId fetches the same LiveRoom shape
    // by a recording's content id, and both accept a free-form query map.
    @GET("room/{id}")
    suspend fun getRoomDetails(@Header("Authorization") token: String?,
                               @Path("id") id: String,
                               @QueryMap map: HashMap<String, String>): Response<BaseModel<LiveRoom>>

    @GET("recording/content/{id}/room")
    suspend fun getRoomDetailsByContentId(@Header("Authorization") token: String?,
                               @Path("id") id: String,
                               @QueryMap map: HashMap<String, String>): Response<BaseModel<LiveRoom>>

    // Edits reuse CreateRoomRequest as the body, are sent under v2, and return only a Boolean.
    @PUT("v2/room/{id}")
    suspend fun updateRoomDetails(@Header("Authorization") token: String?,
                                  @Path("id") id: String,
                                  @Body request: CreateRoomRequest): Response<BaseModel<Boolean>>

    // page is a required string query. The payload is typed BaseModel<Any>, which leaves parsing
    // of the configuration to the caller.
    @GET("room-configuration")
    suspend fun getConfiguration(@Header("Authorization") token: String?,
                                 @Query("page") page: String): Response<BaseModel<Any>>

    @GET("room/{id}/stats")
    suspend fun getLiveRoomEndStats(@Header("Authorization") token: String?,
                                    @Path("id") id: String): Response<BaseModel<LiveStats>>

    // Setting a reminder passes only the room id, while removeReminder also names the user in the
    // path, under a participants segment.
    @POST("v2/room/{roomId}/reminders")
    suspend fun setReminder(@Header("Authorization") token: String?,
                            @Path("roomId") roomId: String): Response<BaseModel<LiveReminder>>

    @DELETE("v2/room/{roomId}/participants/{userId}/reminders")
    suspend fun removeReminder(@Header("Authorization") token: String?,
                               @Path("roomId") roomId: String,
                               @Path("userId") userId: String): Response<BaseModel<Boolean>>


    @GET("room-titles")
    suspend fun getRandomRoomTitles(@Header("Authorization") token: String?,
                                    @QueryMap map: HashMap<String, String>): Response<BaseModel<List<RandomTitle>>>

    // Despite its name this is a PUT, not a DELETE: it sends a PinChat body to the comment
    // addressed by source and id. Placeholders are matched by name, so declaring the parameters in
    // a different order from the URL has no effect.
    @PUT("v2/room/{roomId}/comment/{source}/{id}")
    suspend fun deleteChat(@Header("Authorization") token: String?,
                           @Path("roomId") roomId:String,
                           @Path("id") chatId: String,
                           @Path("source") source: String,
                           @Body pinChat: PinChat
                           ): Response<BaseModel<Any>>

    // The {id} segment sits under v2/room, so it takes the room id even though the parameter is
    // named chatId. The PinChat body is sent to the room's pinned comment.
    @PUT("v2/room/{id}/comment/pinned")
    suspend fun updatePinChat(@Header("Authorization") token: String?,
                           @Path("id") chatId:String,
                           @Body pinChat: PinChat?): Response<BaseModel<Any>>

    // Removes a pinned comment by its pinnedId within the room, whereas updatePinChat PUTs to the
    // pinned path without any id.
    @DELETE("v2/room/{id}/comment/pinned/{pinnedId}")
    suspend fun deletePinChat(@Header("Authorization") token: String?, @Path("id") roomId: String, @Path("pinnedId") pinnedId: String): Response<BaseModel<Any>>

    // Fetches a single participant's profile on the same participant path that getUserList lists.
    @GET("room/{roomId}/participant/{userId}")
    suspend fun participant(@Header("Authorization") token: String?, @Path("roomId") roomId: String, @Path("userId") userId: String): Response<BaseModel<ParticipantProfile>>

    // Invitations are created by a POST to the v2 invitations collection and answered through
    // updateInvite on the same path plus the user id.
    @POST("v2/room/{roomId}/invitations")
    suspend fun inviteUser(@Header("Authorization") token: String?, @Path("roomId") roomId: String, @Body inviteUser: InviteUser): Response<BaseModel<Any>>
}
