/*
 * Stores the ad configuration list in preferences, but only when the result succeeded and carries
 * a non-empty collection. Any other result leaves the saved configs unchanged.
 */
package noice.app.modules.dashboard.activity

import java.util.ArrayList
import noice.app.model.appconfig.AdConfig
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ResourceStatus

internal object AdConfigsCallback : (Resource<*>?) -> Unit {
    override fun invoke(result: Resource<*>?) {
        if (result?.status == ResourceStatus.SUCCESS && !(result.data as Collection<*>?).isNullOrEmpty()) {
            // The collection is copied into a mutable list, which Kotlin backs with an ArrayList,
            // to match the type that saveAdConfigs takes.
            val configList = (result.data as Collection<*>).toMutableList() as ArrayList<AdConfig>
            PrefUtils.saveAdConfigs(configList)
        }
    }
}
