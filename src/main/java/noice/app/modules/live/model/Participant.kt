package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import unnamed.ImageLoader

@Parcelize
data class Participant(
    val displayName: String?,
    val userName: String?,
    val image: String?,
    val showVerified: Boolean = false,
    val participantUserId: String?,
    val type: String?,
    val status: String?,
    @JvmField val isVerified: Boolean = false,
    var isSubscribed: Boolean?,
    var creatorProfile: User.CreatorProfile?
) : Parcelable {

    // Resized variants of the participant image; a missing image is passed on as an empty url
    fun getCompImage(): String = ImageLoader.resizeImageUrl(this.image ?: "", "compressed") ?: ""
    fun getSmallImage(): String = ImageLoader.resizeImageUrl(this.image ?: "", "300x300") ?: ""
}
