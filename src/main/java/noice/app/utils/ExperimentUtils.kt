/*
 * Resolves feature flags and experiment variants from the app CDN config read through PrefUtils.
 * When the config has no entry for an experiment, it falls back to a default variant given by each
 * call. Each flag check goes through getVariant, which rejects an empty default, and then through
 * resolveVariant. The result is then checked against a fixed variant name.
 */
package noice.app.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import noice.app.model.LoginDialogData
import noice.app.model.Variant

object ExperimentUtils {

    /** The object itself, for the data binding that takes it as a variable. */
    val instance: ExperimentUtils get() = this

    // The wallet (coin balance and top-up) is the coin feature's experiment.
    fun isWalletEnabled(): Boolean = isCoinFeatureEnabled()
    /**
     * Returns the same coin flag as isWalletEnabled, so the two never differ.
     */
    fun isInExperiment(): Boolean = isCoinFeatureEnabled()

    /** Whether existing users get the tabbed create-room screen; off unless the config says "on". */
    fun useCreateRoomPlusTabsForExistingUser(): Boolean =
        getVariant(
            experimentKey = "create-room-plus-tabs-for-existing-user",
            defaultVariantName = "off"
        ).`is`("on")

    /**
     * The default variant is the same one checked below, so live video is on whenever the config
     * has no "livevideo" entry.
     */
    fun isLiveStreamVideoEnabled(): Boolean {
        val resolvedVariant =
            getVariant(
                experimentKey = "livevideo",
                defaultVariantName = "live-stream-video"
            )

        return resolvedVariant.`is`("live-stream-video")
    }

    fun resolveVariant(
        experiment: String,
        defaultVariantName: String,
        defaultPayload: JsonObject?
    ): Variant {
        val currentAppCDNConfig = PrefUtils.instance.getAppCDNConfig()
        // A missing config, a missing experiment or a non-object entry all yield the defaults.
        // When an entry exists, its own "payload" is used and defaultPayload is ignored. For
        // example, an entry {"variant":"b"} gives the value "b" and a null payload.
        val variantResponse =
            (currentAppCDNConfig?.amplitude_experiments?.get(experiment) as? JsonObject) ?: return Variant(
                defaultVariantName,
                defaultPayload
            )

        return Variant(
            value = variantResponse.get("variant").asString,
            payload = variantResponse.get("payload")
        )
    }

    fun getVariant(
        experimentKey: String,
        defaultVariantName: String,
        payload: JsonObject? = null
    ): Variant {
        if (defaultVariantName.isEmpty()) throw RuntimeException("For experiment $experimentKey defaultVariantName is empty")
        return resolveVariant(experimentKey, defaultVariantName, payload)
    }

    fun getLoginDialogData(experiment: String): LoginDialogData? {
        val defaultPayload = JsonObject().apply {
            addProperty("text", "Anda dapat menggunakan fitur ini setelah masuk")
            addProperty(
                "image",
                "https://assets.cdn.example/amp-experiment-assets/login-register-experiment.png"
            )
        }
        val payload = getVariant(
            experimentKey = experiment,
            defaultVariantName = "a",
            payload = defaultPayload
        ).payload
        // A null payload becomes the text "null", which Gson parses to null. Malformed JSON is
        // caught below and also returns null.
        val json = payload.toString()
        if (json.isEmpty()) return null
        return try {
            val type = object : TypeToken<LoginDialogData?>() {}.type
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isCoinFeatureEnabled(): Boolean {
        val resolvedVariant =
            getVariant(
                experimentKey = "coin-feature-flag",
                defaultVariantName = "on"
            )

        return resolvedVariant.`is`("on")
    }

    fun isPayPerContentEnabled(): Boolean {
        val resolvedVariant =
            getVariant(
                experimentKey = "pay-per-content-feature-flag",
                defaultVariantName = "on"
            )

        return resolvedVariant.`is`("on")
    }

    /**
     * Unlike the coin and pay-per-content flags, this one defaults to off, so the ad proxy is used
     * only when the config says "on".
     */
    fun isAdProxyServerEnabled(): Boolean {
        val resolvedVariant =
            getVariant(
                experimentKey = "ad-proxy-server",
                defaultVariantName = "off"
            )

        return resolvedVariant.`is`("on")
    }
}
