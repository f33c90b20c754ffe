/*
 * Parcelable record pairing a live participant's user with its moderation data and a type string.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import noice.app.modules.live.model.block.Moderation

@Parcelize
data class ParticipantProfile(
    val moderation: Moderation?,
    val type: String?,
    val user: User?
) : Parcelable
