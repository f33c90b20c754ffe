/*
 * Parcelable record tying a user ID to a room ID with a status and an active flag; every field has
 * a default, isActive being false.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class LiveReminder(
    val id: String? = null,
    val isActive: Boolean? = false,
    val roomId: String? = null,
    val status: String? = null,
    val userId: String? = null,
) : Parcelable
