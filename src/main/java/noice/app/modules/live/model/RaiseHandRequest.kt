/*
 * Parcelable request carrying one required, non-null participant user id.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RaiseHandRequest(
    val participantUserId:  String
): Parcelable
