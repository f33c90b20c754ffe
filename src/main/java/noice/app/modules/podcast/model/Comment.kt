/*
 * Models a comment or reply with its author, pin state, mentions, reply count and optional parent
 * id. The Parcelize plugin parcels it from the primary constructor's properties. Equality and
 * hashing use only id.
 */
package noice.app.modules.podcast.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import noice.app.modules.media.model.Community

/**
 * The secondary constructors pass ten arguments by position, so replyCount stays 0 and parentId
 * stays null. The empty one leaves pinned null instead of false.
 */
@Parcelize
open class Comment(
    var count: Int? = null,
    var createdAt: String? = null,
    var id: String? = null,
    var message: String? = null,
    var type: String? = null,
    var meta: Community? = null,
    var user: User? = null,
    var pinned: Boolean? = false,
    var pinnedByUser: User?,
    var mentions: MutableMap<String, MentionUser> = HashMap(),
    var replyCount: Int = 0,  // Default to 0
    var parentId: String? = null
) : Parcelable {

    // Secondary constructor that only takes ID
    constructor(id: String) : this(
        null, null, id, null, null, null, null, false, null, HashMap()
    )

    // Secondary constructor with ID and message
    constructor(id: String, message: String) : this(
        null, null, id, message, null, null, null, false, null, HashMap()
    )

    // Empty constructor
    constructor() : this(
        null, null, null, null, null, null, null, null, null, HashMap()
    )

    override fun equals(other: Any?): Boolean {
        return if (other is Comment) {
            other.id == this.id
        } else false
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
