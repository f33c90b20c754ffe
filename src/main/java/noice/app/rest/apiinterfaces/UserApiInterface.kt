/*
 * Declares the Retrofit endpoints for guest and user authentication, profile reads and updates,
 * device integrity checks, QR login, location lookup, preferences and blocking. Each suspend
 * method returns a retrofit2 Response wrapping a BaseModel, so an HTTP error status arrives as a
 * Response to inspect rather than as an exception, while network failures still throw. Most
 * methods take the Authorization header as a nullable argument, and Retrofit leaves the header out
 * of the request when it is null. The paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance builds this interface.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.model.qrLogin.QrData
import noice.app.model.qrLogin.QrLoginValidate
import noice.app.model.user.ChallengeResponse
import noice.app.model.user.IntegrityResponse
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.onboarding.models.Address
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.utils.PrefUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.Response as ApiResponse
import com.google.gson.JsonObject as IntegrityRequest

interface UserApiInterface {

    /**
     * The only method here with no Authorization parameter, so a guest token can be fetched before
     * any token exists.
     */
    @POST("v2/auth/token")
    suspend fun getGuestToken(@Body guestTokenRequest: GuestTokenRequest): ApiResponse<BaseModel<LoginResponse>>

    /**
     * Differs from the overload below by the id path segment and by allowing Any? query values,
     * which Retrofit sends as their string form.
     */
    @GET("user/{id}")
    suspend fun getUserDetails(
        @Header("Authorization") authorization: String?,
        @Path("id") userID: String,
        @QueryMap params: HashMap<String, Any?>
    ): ApiResponse<BaseModel<User>>

    @GET("user")
    suspend fun getUserDetails(
        @Header("Authorization") authorization: String?,
        @QueryMap params: HashMap<String, String?>
    ): ApiResponse<BaseModel<User>>

    @GET("user/username/{username}")
    suspend fun getUserDetailsByUserName(
        @Header("Authorization") authorization: String?,
        @Path("username") username: String,
        @QueryMap params: HashMap<String, String?>
    ): ApiResponse<BaseModel<User>>

    /**
     * Same PUT user path as the two methods below; this one sends multipart form parts, an
     * optional file part plus named parts, while those two send a JSON body.
     */
    @PUT("user")
    @Multipart
    suspend fun updateUserDetails(
        @Header("Authorization") authorization: String?,
        @Part multipartFile: MultipartBody.Part?,
        @PartMap data: HashMap<String, RequestBody?>
    ): ApiResponse<BaseModel<Boolean>>

    @PUT("user")
    suspend fun updateOnBoardingFlag(
        @Header("Authorization") authorization: String?,
        @Body onBoardingComplete: OnBoardingComplete
    ): ApiResponse<BaseModel<Boolean>>

    @PUT("user")
    suspend fun updateOnBoardingDetails(
        @Header("Authorization") authorization: String?,
        @Body onBoardingComplete: CompleteProfileRequest
    ): ApiResponse<BaseModel<Boolean>>

    @GET("user/username/{name}/validate")
    suspend fun validateUserName(
        @Header("Authorization") authorization: String?,
        @Path("name") username: String
    ): ApiResponse<BaseModel<Boolean>>

    @POST("user/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String?,
    ): ApiResponse<BaseModel<Boolean>>

    /**
     * Posts the login request under the caller's Authorization header and gets back the same
     * LoginResponse model that the guest token and refresh calls return.
     */
    @POST("user/login")
    suspend fun login(
        @Header("Authorization") authorization: String?,
        @Body loginRequest: LoginRequest
    ): ApiResponse<BaseModel<LoginResponse>>

    /**
     * verifyType fills the last path segment and is URL-encoded by Retrofit, so a value of verify
     * calls v2/auth/verify.
     */
    @POST("v2/auth/{method}")
    suspend fun mobileLoginRequest(
        @Header("Authorization") authorization: String?,
        @Path("method") verifyType: String,
        @Body mobileLoginRequest: MobileLoginRequest
    ): ApiResponse<BaseModel<OtpResponse>>

    @POST("user/refreshToken")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String?,
        @Body refreshToken: RefreshToken
    ): ApiResponse<BaseModel<LoginResponse>>

    /**
     * When the caller omits authorization, the Kotlin default reads PrefUtils.authToken anew at
     * each call; the body is a raw Gson JsonObject, so the caller builds its fields.
     */
    @POST("device/verify-integrity")
    suspend fun verifyIntegrity(
        @Header("Authorization") authorization: String? = PrefUtils.authToken,
        @Body body: IntegrityRequest
    ): ApiResponse<BaseModel<IntegrityResponse>>

    @GET("device/generate-challenge")
    suspend fun generateChallenge(
        @Header("Authorization") authorization: String? = PrefUtils.authToken
    ): ApiResponse<BaseModel<ChallengeResponse>>

    @POST("device-qr/generate")
    suspend fun getLoginQR(
        @Header("Authorization") authorization: String?
    ): ApiResponse<BaseModel<QrData>>

    @POST("user/device-qr/{code}/validate")
    suspend fun validateLoginQR(
        @Header("Authorization") authorization: String?,
        @Path("code") code: String
    ): ApiResponse<BaseModel<QrLoginValidate>>

    /**
     * Sends DELETE on the same user path that the PUT methods above update.
     */
    @DELETE("user")
    suspend fun deleteAccount(
        @Header("Authorization") authorization: String?
    ): ApiResponse<BaseModel<Boolean>>

    /**
     * Unlike the other query maps, values here are non-null Any, each sent in its string form.
     */
    @GET("location")
    suspend fun getLocations(
        @Header("Authorization") authorization: String?,
        @QueryMap params: HashMap<String, Any>
    ): ApiResponse<BaseModel<List<Address>>>

    @POST("user/add-new-user-benefits")
    suspend fun optSubscriptionOnNewHeadUnit(
        @Header("Authorization") authorization: String?
    ): ApiResponse<BaseModel<Any>>

    @GET("v2/auth/token/firebase")
    suspend fun getFirebaseToken(
        @Header("Authorization") authorization: String?
    ): ApiResponse<BaseModel<Any>>

    /**
     * appsFlyerId is a required, non-null query parameter appended as appsFlyerId=value.
     */
    @GET("user-preference")
    suspend fun getUserPreference(
        @Header("Authorization") authorization: String?,
        @Query("appsFlyerId") appsFlyerId: String
    ): ApiResponse<BaseModel<PreferenceData>>

    @PUT("user-preference")
    suspend fun setUserPreference(
        @Header("Authorization") authorization: String?,
        @Body preferenceData: PreferenceData
    ): ApiResponse<BaseModel<PreferenceData>>

    @PUT("block")
    suspend fun blockUser(
        @Header("Authorization") authorization: String?,
        @Body blockUserRequest: BlockUserRequest
    ): ApiResponse<BaseModel<Any>>

}
