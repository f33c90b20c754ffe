/*
 * Parcelable list of participant user IDs, starting empty when none are given.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InviteUser (
    val participantUserIds: ArrayList<String> = ArrayList(),

) : Parcelable
