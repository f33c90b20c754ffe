/*
 * Declares the subscription package, user subscription and unsubscribe calls, each defaulting its
 * Authorization value to the stored token.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.UserSubscription
import noice.app.utils.PrefUtils

import retrofit2.Response
import retrofit2.http.*

interface SubscriptionApiInterface {

    // When the caller omits token, the default reads PrefUtils.token again on each call. The
    // queries map must not hold null keys or values, because Retrofit rejects those while building
    // the request.
    @GET("subscription-packages")
    suspend fun getSubscriptionPackages(@Header("Authorization") token: String? = PrefUtils.token,
                                        @QueryMap queries: Map<String?, String?>): Response<BaseModel<List<SubscriptionPackage>>>


    @GET("user-subscription")
    suspend fun getUserSubscription(@Header("Authorization") token: String? = PrefUtils.token,
                                    @QueryMap queries: Map<String?, String?>): Response<BaseModel<List<UserSubscription>>>


    @POST("user-subscription/unsubscribe")
    suspend fun unsubscribe(@Header("Authorization") token: String? = PrefUtils.token): Response<BaseModel<UserSubscription>>

}
