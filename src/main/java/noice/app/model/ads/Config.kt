/*
 * Ad unit settings nested in AdsResponse; isSticky is a String, not a Boolean.
 */
package noice.app.model.ads

data class Config(
    val adId: String?,
    val adSize: String?,
    val isSticky: String?
)
