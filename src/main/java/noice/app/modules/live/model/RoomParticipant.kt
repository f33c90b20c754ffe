/*
 * Holds one participant of a live room, with their user, status, mute and speaking state, and can
 * be passed between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must handle the fields in the same order. Each nullable Boolean or Long is written as a presence
 * flag followed by its value. equals compares participants by the first key that both sides have
 * non-empty, in a fixed order of precedence.
 */
package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User

data class RoomParticipant(
    var id: String?,
    var roomId: String?,
    var userId: String?,
    var status: String?,
    var type: String?,
    var user: User?,
    @JvmField val isActive: Boolean?,
    var agoraUid: Long?,
    var sessionId: String?,
    var inviteStatus: String? = "",
    @JvmField var isMuted: Boolean = true,
    @JvmField var isSpeaking: Boolean = false,
    var priority: Int = 0

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomParticipant> = Creator()
    }

    /**
     * Rebuilds a participant by reading values in exactly the order writeToParcel writes them, so
     * adding or moving a field means changing both methods.
     */
    class Creator : Parcelable.Creator<RoomParticipant> {
        override fun createFromParcel(parcel: Parcel): RoomParticipant {
            // For isActive and agoraUid, the first int is a presence flag: 0 gives null and reads
            // nothing more, otherwise the value follows.
            return RoomParticipant(
                id = parcel.readString(),
                roomId = parcel.readString(),
                userId = parcel.readString(),
                status = parcel.readString(),
                type = parcel.readString(),
                user = parcel.readParcelable(RoomParticipant::class.java.classLoader),
                isActive = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                agoraUid = if (parcel.readInt() == 0) null else parcel.readLong(),
                sessionId = parcel.readString(),
                inviteStatus = parcel.readString(),
                isMuted = parcel.readInt() != 0,
                isSpeaking = parcel.readInt() != 0,
                priority = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RoomParticipant?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gives empty strings for text fields, null for the user and the nullable flags, and starts
     * the participant muted.
     */
    constructor() : this(
        id = "",
        roomId = "",
        userId = "",
        status = "",
        type = "",
        user = null,
        isActive = null,
        agoraUid = null,
        sessionId = null,
        inviteStatus = "",
        isMuted = true,
        isSpeaking = false,
        priority = 0
    )

    /**
     * Creates a placeholder User carrying only the id, so the final user-id check in equals can
     * still match; priority keeps its default of 0.
     */
    constructor(userId: String?) : this(
        id = "",
        roomId = "",
        userId = userId,
        status = "",
        type = "",
        user = User().also { it.id = userId },
        isActive = null,
        agoraUid = null,
        sessionId = null,
        inviteStatus = "",
        isMuted = true,
        isSpeaking = false,
    )

    /**
     * The first shared key decides the result, so two participants with different user names but
     * the same id are not equal. Two participants with no keys at all compare user?.id as null ==
     * null and are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RoomParticipant) {
            // First Check using Username
            if (user?.userName.isNullOrEmpty().not() && other.user?.userName.isNullOrEmpty().not()) {
                return other.user?.userName == user?.userName
            }
            // Then Check using id
            if (id.isNullOrEmpty().not() && other.id.isNullOrEmpty().not()) {
                return other.id == id
            }
            // Then Check using user id
            if (userId.isNullOrEmpty().not() && other.userId.isNullOrEmpty().not()) {
                return other.userId == userId
            }
            // Finally check using the user's id
            return other.user?.id == user?.id
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal participants may match on different keys, so no single key is shared by all of
        // them; a constant keeps hashing consistent with equals.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(roomId)
            writeString(userId)
            writeString(status)
            writeString(type)
            writeParcelable(user, flags)
            // Copied to locals so the null checks can smart-cast, since agoraUid is a mutable
            // property.
            val active = isActive
            // Example: null writes a single 0, true writes 1 then 1, and false writes 1 then 0.
            if (active == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (active) 1 else 0)
            }
            val uid = agoraUid
            if (uid == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(uid)
            }
            writeString(sessionId)
            writeString(inviteStatus)
            // Booleans are written as 1 or 0 and read back with != 0.
            writeInt(if (isMuted) 1 else 0)
            writeInt(if (isSpeaking) 1 else 0)
            writeInt(priority)

        }
    }
}
