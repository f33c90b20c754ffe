/*
 * On a successful result, saves the filter JSON to preferences and then resets the filter state.
 * The reset stores the current time and zeros in the other fields. A failed result changes
 * neither.
 */
package noice.app.modules.dashboard.activity

import noice.app.modules.onboarding.models.BitmovinFilterState
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import com.google.gson.JsonObject
import unnamed.ResourceStatus

internal object FilterStateCallback : (Resource<*>?) -> Unit {
    override fun invoke(result: Resource<*>?) {
        if (result?.status == ResourceStatus.SUCCESS) {
            // A null data value is still passed on to saveFilterJson, and the state reset still
            // follows.
            val filterJson = result.data as JsonObject?
            PrefUtils.saveFilterJson(filterJson)
            PrefUtils.saveBitmovinFilterState(
                BitmovinFilterState(System.currentTimeMillis(), 0L, 0, 0)
            )
        }
    }
}
