/*
 * Persists each received live config through PrefUtils, with no other processing.
 */
package noice.app.modules.live.stream

import noice.app.model.appconfig.LiveConfig
import noice.app.utils.PrefUtils

object LiveConfigSaver : (LiveConfig) -> Unit {
    override fun invoke(it: LiveConfig) {
        PrefUtils.saveLiveConfig(it)
    }
}
