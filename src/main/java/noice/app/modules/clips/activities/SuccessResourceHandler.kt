/*
 * Saves the preference data from a resource, but only when the status is SUCCESS and the data is
 * present.
 */
package noice.app.modules.clips.activities

import noice.app.model.user.preference.PreferenceData
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ResourceStatus

val SuccessResourceHandler = { resource: Resource<*>? ->
    val data = resource?.data
    if (resource?.status == ResourceStatus.SUCCESS && data != null) {
        // The cast throws if a successful resource carries data that is not PreferenceData.
        PrefUtils.savePreferenceData(data as PreferenceData)
    }
}
