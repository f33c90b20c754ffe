/*
 * Parcelable pair of access token and expiry, both optional.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PubNubToken(
    val accessToken: String? = null,
    val expiresOn: Long? = null
): Parcelable
