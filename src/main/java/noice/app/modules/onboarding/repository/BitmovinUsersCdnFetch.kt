/*
 * Runs GetBitmovinUsersApiCall with the given key, version, Gson holder, cache flag and
 * repository, and returns its result unchanged, null included.
 */
package noice.app.modules.onboarding.repository

import noice.app.rest.GsonHolder
import noice.app.rest.Resource

class BitmovinUsersCdnFetch(
    private val key: String?,
    private val apiVersion: Int,
    private val gsonHolder: GsonHolder,
    private val cacheFlagsResolved: Boolean,
    private val repository: OnBoardingApiRepository
) {
    internal suspend operator fun invoke(): Resource<Any>? {
        // A new call object is built on each invoke, so no state carries over between invocations.
        GetBitmovinUsersApiCall(
            key,
            apiVersion,
            gsonHolder,
            cacheFlagsResolved,
            repository
        ).invoke()?.let { return it }
        return null
    }

}
