/*
 * Parcelable record of one raise-hand entry in a room, with the requesting user and a running
 * count.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User

/**
 * totalRaiseHands defaults to 0 when not supplied, while every other field defaults to null.
 */
@Parcelize
data class RaiseHand(
        val id:             String? = null,
        val roomId:         String? = null,
        val status:         String? = null,
        val type:           String? = null,
        val user:           User?   = null,
        val userId:         String? = null,
        val totalRaiseHands: Int? = 0
): Parcelable
