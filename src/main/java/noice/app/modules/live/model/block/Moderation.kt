/*
 * Parcelable moderation entry for one participant, whose status, id and demotedBy stay mutable
 * after construction.
 */
package noice.app.modules.live.model.block

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Moderation(
    val participantUserId: String?,
    var status: String?,
    var id: String? = null,
    var demotedBy: String? = null,
) : Parcelable
