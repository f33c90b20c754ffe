package androidx.appcompat.view

import noice.app.BaseApplication
import noice.app.R

/**
 * The app's service keys, read from its settings (res/values/settings.xml). Read only after the
 * application has started.
 */
object PKeys {

    private fun setting(id: Int): String = BaseApplication.getAppContext().getString(id)

    @JvmStatic
    val google_client_id: String
        get() = setting(R.string.google_client_id)

    @JvmStatic
    val agora_app_id: String
        get() = setting(R.string.agora_app_id)

    @JvmStatic
    val appsflyer_api_key: String
        get() = setting(R.string.appsflyer_api_key)

    @JvmStatic
    val moengage_app_id: String
        get() = setting(R.string.moengage_app_id)

    @JvmStatic
    val bitmovin_analytics_key: String
        get() = setting(R.string.bitmovin_analytics_key)

    @JvmStatic
    val subscribe_key: String
        get() = setting(R.string.pubnub_subscribe_key)

    @JvmStatic
    val publish_key: String
        get() = setting(R.string.pubnub_publish_key)

    /** Key of the guest-token JWT signature. */
    @JvmStatic
    fun getGuest_key(): String? = setting(R.string.guest_key)
}
