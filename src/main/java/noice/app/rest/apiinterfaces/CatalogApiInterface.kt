/*
 * Declares the Retrofit calls that read the catalog: content, channels, genres, live radio, user
 * genre preferences, video qualities and similar catalogs, plus two writes for genres and
 * preferences. Each method is a suspend call that returns the raw Response around a BaseModel, so
 * an HTTP error status comes back as a response for the caller to inspect instead of being thrown.
 * Most reads send an isPremium query whose default is read from ExperimentUtils on every call, so
 * callers that leave it out follow the experiment state at that moment.
 */
package noice.app.rest.apiinterfaces

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.HashMap
import noice.app.model.appconfig.AdConfig
import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio
import noice.app.utils.ExperimentUtils

/**
 * Every method takes the Authorization header as a nullable string, and Retrofit leaves the header
 * out of the request when the value is null.
 */
interface CatalogApiInterface {

    @GET("v2/ads-config")
    suspend fun getAdConfig(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>
    ): Response<BaseModel<List<AdConfig>>>

    /**
     * Each entry of the map becomes its own query parameter next to isPremium, so an empty map
     * sends only isPremium=true or isPremium=false.
     */
    @GET("content")
    suspend fun getCatalog(
        @Header("Authorization") token: String?,
        @QueryMap map: HashMap<String, String>,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Content>>>

    /**
     * The channelId argument fills the catalogId path segment, and Retrofit URL-encodes it there,
     * so an id containing a slash still stays one segment.
     */
    @GET("catalog/{catalogId}")
    suspend fun getChannelDetail(
        @Header("Authorization") token: String?,
        @Path("catalogId") channelId: String,
        @QueryMap map: HashMap<String, String>,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<Channel>>

    @GET("content/{episodeId}")
    suspend fun getEpisodeDetails(
        @Header("Authorization") token: String?,
        @Path("episodeId") episodeId: String,
        @QueryMap map: HashMap<String, String>,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<Content>>

    /**
     * isSelected and orderBy are nullable, and a null value drops that parameter from the URL
     * instead of sending it empty.
     */
    @GET("genre")
    suspend fun getGenre(
        @Header("Authorization") token: String?,
        @Query("selected") isSelected: Int?,
        @Query("orderBy") orderBy: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Genre>>>

    @GET("genre/{id}")
    suspend fun getGenreDetail(
        @Header("Authorization") token: String?,
        @Path("id") genreId: String,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<Genre>>

    @GET("catalog/genre/{id}")
    suspend fun getGenreLists(
        @Header("Authorization") token: String?,
        @Path("id") genreId: String,
        @QueryMap map: HashMap<String, String>,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Channel>>>

    @GET("catalog/radio/live")
    suspend fun getLiveRadio(
        @Header("Authorization") token: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Radio>>>

    /**
     * Parsed as the same Genre list as getGenre; entityType narrows which preferences come back,
     * and a null value omits the filter.
     */
    @GET("user-preference")
    suspend fun getUserPreference(
        @Header("Authorization") token: String?,
        @Query("entityType") entityType: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Genre>>>

    /**
     * Neither write call sends isPremium, and the result is typed as Any, so callers can rely only
     * on the BaseModel wrapper and the response status.
     */
    @POST("genre")
    suspend fun updateGenre(
        @Header("Authorization") token: String?,
        @Body request: GenreUpdateRequest,
    ): Response<BaseModel<Any>>

    @PUT("user-preference")
    suspend fun updateUserPreference(
        @Header("Authorization") token: String?,
        @Body request: UserPreferenceRequest,
    ): Response<BaseModel<Any>>

    @GET("catalog-user/{userId}")
    suspend fun getCatalogs(
        @Header("Authorization") token: String?,
        @Path("userId") userId: String,
        @QueryMap map: HashMap<String, String>,
        @Query("isPremium") isPremium: Boolean = ExperimentUtils.isPayPerContentEnabled(),
    ): Response<BaseModel<List<Channel>>>

    /**
     * This call, getAdConfig and getSimilarCatalog are the reads here that send no isPremium flag.
     */
    @GET("content/{id}/qualities")
    suspend fun getVideoQualities(
        @Header("Authorization") token: String?,
        @Path("id") episodeId: String,
    ): Response<BaseModel<List<VideoQuality>>>

    /**
     * The path names a catalog, but the answer is parsed as a list of Content items, not Channel
     * objects.
     */
    @GET("catalog/{catalogId}/similar-catalog")
    suspend fun getSimilarCatalog(
        @Header("Authorization") token: String?,
        @Path("catalogId") catalogId: String,
        @QueryMap map: HashMap<String, String>,
    ): Response<BaseModel<List<Content>>>
}
