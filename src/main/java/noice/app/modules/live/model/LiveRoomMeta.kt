/*
 * Parcelable counts and flags for a live room; counts that are not set stay null rather than zero.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Of all the fields, reminderOptIn alone is mutable and non-null, defaulting to false.
 */
@Keep
@Parcelize
data class LiveRoomMeta (
    val chatCount: Int? = null,
    val guestParticipantCount: Int? = null,
    val participantCount: Int? = null,
    val reactionCount: Long? = null,
    val shareCount: Int? = null,
    var reminderOptIn: Boolean = false,
    val reminderCount: Int? = null,
    val enabled: Boolean? = null,
) : Parcelable
