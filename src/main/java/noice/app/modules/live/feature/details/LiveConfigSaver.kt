package noice.app.modules.live.feature.details

import noice.app.model.appconfig.LiveConfig
import noice.app.utils.PrefUtils

/** Stores the received live config in the preferences. */
internal object LiveConfigSaver : Function1<LiveConfig, Unit> {
    /**
     * Saves every received config without comparing it to the stored one.
     */
    override fun invoke(it: LiveConfig) { PrefUtils.saveLiveConfig(it) }
}
