package noice.app.model.appconfig

/**
 * The splash screen from the CDN config: an animation (Lottie json at animationUrl) when
 * isAnimated is true, otherwise the static image at imageUrl.
 */
data class SplashConfig(
    val isAnimated: Boolean?,
    val animationUrl: String?,
    val imageUrl: String?
)
