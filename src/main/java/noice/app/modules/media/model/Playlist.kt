/*
 * A Parcelable playlist record that holds metadata, owner, community meta and the content list,
 * and whose identity rests on id alone.
 */
package noice.app.modules.media.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.ImageMeta
import noice.app.model.user.User
import noice.app.modules.podcast.model.Content

@Parcelize
data class Playlist(
    val id: String?,
    val createdAt: String? = "",
    val description: String? = "",
    val image: String?,

    var imageMeta: ImageMeta? = null,

    var title: String? = "",

    var isPublic: Boolean? = false,

    val userId: String? = "",

    val user: User?,

    var playlistContent: List<Content>? = mutableListOf(),

    val meta: Community?,

    var localImageUri: Uri? = null
) : Parcelable {

    /**
     * Replaces the data-class equality, so two playlists with equal ids match even if their titles
     * or contents differ. Two null ids are also equal, and a null id hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Playlist) {
            this.id == other.id
        } else false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
