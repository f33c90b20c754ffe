/*
 * Callback that stores the access token from a login response in PrefUtils, but only when none is
 * saved yet; both error paths do nothing.
 */
package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import unnamed.ApiCallback

class SaveAccessTokenCallback(owner: Any?) : ApiCallback<BaseModel<*>> {
    override fun handleApiError(e: ApiError) {
        // Failures are ignored here.
    }

    override fun handleData(data: BaseModel<*>, isFromCache: Boolean) {
        // An existing token is never overwritten; a null data, response or accessToken leaves
        // preferences unchanged.
        if (!PrefUtils.hasAccessToken()) {
            (data.data as LoginResponse?)?.accessToken?.toString()?.let { PrefUtils.setAccessToken(it) }
        }
    }

    override fun onError(e: Throwable) {
        // Failures are ignored here.
    }


}
