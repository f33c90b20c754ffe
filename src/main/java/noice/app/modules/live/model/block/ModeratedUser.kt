/*
 * Parcelable record pairing an optional id with an optional user, both null by default.
 */
package noice.app.modules.live.model.block

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import noice.app.model.user.User

@Parcelize
data class ModeratedUser(
    val id: String? = null,
    val user: User? = null
) : Parcelable
