/*
 * Holds app settings as a tree of data classes, with each section a nested type inside the outer
 * class. Most fields allow null, so a missing setting stays unset rather than taking a value.
 * Experiment settings stay an untyped Gson JsonObject.
 */
package noice.app.model

import noice.app.model.appconfig.SplashConfig
import com.google.gson.JsonObject

data class AppCDNConfig(
    val amplitude_experiments: JsonObject?,
    val supportSocialChannels: SupportSocialChannels?,
    val live_android: ExLiveConfig?,
    var fetchTime: Long,
    var subscription_profile_banner: SubscriptionProfileBanner,
    var alphaAdEnable: Boolean?,
    var subscription_page_url: String?,
    var survey_subscription_cancel_reason: String?,
    val bannerAdOnVideoPlayer : Boolean?,
    val splash_config: SplashConfig? ,
    val make_video_default: Boolean?,
    val enableSubscription: Boolean?,
    val userBanUrl:String?,
    val tabLabelBaruSimilarCatalogs: Boolean?,
    val nativeAdsConfig: GadConfig?,
    val subscriptionPreviewConfig: SubscriptionPreConfig?,
    val qrLoginConfig: QrLoginConfig?,
    val automotivePremiumDemo: AutomotivePremiumDemo?
    ) {
    data class ExLiveConfig(val agoraConfig: AgoraConfig?)

    /**
     * As a plain class rather than a data class, two instances with equal values are still not
     * equal.
     */
    class AgoraConfig (
        val frameRate: Int? = null,
        val videoHeight: Int? = null,
        val videoWidth: Int? = null
    )
    data class SubscriptionProfileBanner (
        val title: String?,
        val description: String? ,
        val button_title: String?
    )

    data class SupportSocialChannels (
        val telegram: String?,
        val whatsApp: String?,
        val email: String?
    ) {
        /**
         * These fixed contact values live on the type and are separate from the nullable
         * per-instance fields.
         */
        companion object {
            const val SUPPORT_EMAIL = "support@app.example"
            const val WHATSAPP_NUMBER = "+10000000000"
            const val TELEGRAM_CHANNEL = "appsupport"
        }
    }

    data class SubscriptionPreConfig (
        val premium:PreviewConfig,
        val earlyAccess:PreviewConfig,
        val vip:PreviewConfig,
    )

    data class PreviewConfig (
        val title:String? = null,
        val banner:String? = null,
        val button:String?= null
    )
    data class QrLoginConfig (
        val timeoutMillis:Long? = null,
        val validateMillis:Long? = null,
    )
    data class AutomotivePremiumDemo(
        val url:String?,
        val durationSec:Long?,
    )
}
