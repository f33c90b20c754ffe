/*
 * On a successful result, stamps the CDN config with the current time in milliseconds and saves
 * it. A failed result saves nothing.
 */
package noice.app.modules.dashboard.activity

import noice.app.model.AppCDNConfig
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ResourceStatus

internal object CdnConfigCallback : (Resource<*>?) -> Unit {
    override fun invoke(result: Resource<*>?) {
        if (result?.status == ResourceStatus.SUCCESS) {
            // When the data is null, apply is skipped and null is passed on to saveCdnConfig.
            val toSave = (result.data as AppCDNConfig?)?.apply {
                fetchTime = System.currentTimeMillis()
            }
            PrefUtils.saveCdnConfig(toSave)
        }
    }
}
