/*
 * Models one chat entry (text, sender details, reactions, mentions, gift fields and session data)
 * and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel walk the fields in one fixed order. Nullable numbers and booleans are
 * prefixed by a 0/1 presence int, and the actions and mentions collections by a presence int and a
 * count. Nested Action and MentionUser objects are written inline through their own writeToParcel
 * and read back through their CREATOR. Equality and hashing use only id, and two getters derive
 * resized avatar URLs from userImage.
 */
package noice.app.modules.chat.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import noice.app.modules.podcast.model.MentionUser
import unnamed.ImageLoader
import com.google.firebase.firestore.ServerTimestamp as TimestampField

class Message(var userId: String?,
                   var name : String?,
                   var userName : String?,
                   var userImage : String?,
                   var chatText: String?,
                   @JvmField var postedTime: Long,
                   var id: String?,
                   var actions: ArrayList<Action>? = ArrayList<Action>(),
                   @JvmField var isVerified: Boolean?,
                   @JvmField var isCreator: Boolean?,
                   var mentions: MutableMap<String, MentionUser>? = HashMap<String, MentionUser>(),
                   var parentId: String?,
                   @TimestampField var timestamp: Date? = null,
                   var type: String?,
                   var agoraUid: Long?,
                   var sessionId: String?,
                   var role: String? = "",
                   var giftId: String? = null,
                   var giftName: String? = null,
                   var giftImage: String? = null,
                   var giftQuantity: Int? = null,
                   @JvmField var isActive: Boolean? = true,
                   var timetoken: Long? = null,
                   @JvmField val isSubscribed: Boolean,
                   @JvmField val nPlusBadge: Boolean
                   ) : Parcelable {
    /**
     * Fills every parameter by position: empty strings for text fields, 0 for postedTime, agoraUid
     * and giftQuantity, null timestamp and timetoken, isActive true and both badges false.
     */
    constructor() : this("", "", "", "","",0L, "",
        ArrayList<Action>(),
        false,
        false,
        HashMap<String, MentionUser>(),
        "",
        null,"",0L,"","","","","",0, true, null, false, false)

    /**
     * The write order here must match the argument order in createFromParcel exactly. A Parcel
     * carries no field names, so one skipped or reordered write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(userName)
        parcel.writeString(userImage)
        parcel.writeString(chatText)
        parcel.writeLong(postedTime)
        parcel.writeString(id)
        // A null list writes only 0. Otherwise it writes 1, the size, then each Action inline,
        // e.g. two actions give 1, 2, action one, action two.
        if (actions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(actions!!.size)
            actions!!.forEach { it.writeToParcel(parcel, flags) }
        }
        // Three states fit in two ints: null writes 0, true writes 1,1 and false writes 1,0.
        if (isVerified == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVerified == true) 1 else 0)
        }
        if (isCreator == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCreator == true) 1 else 0)
        }
        // Each entry writes its key string followed by the MentionUser inline. The reader rebuilds
        // the entries into a LinkedHashMap in this iteration order.
        if (mentions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(mentions!!.size)
            mentions!!.forEach {
                parcel.writeString(it.key)
                it.value.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(parentId)
        // The Date goes through Java serialization, which also accepts null.
        parcel.writeSerializable(timestamp)
        parcel.writeString(type)
        if (agoraUid == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(agoraUid!!)
        }
        parcel.writeString(sessionId)
        parcel.writeString(role)
        parcel.writeString(giftId)
        parcel.writeString(giftName)
        parcel.writeString(giftImage)
        if (giftQuantity == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(giftQuantity!!)
        }
        if (isActive == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive == true) 1 else 0)
        }
        if (timetoken == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(timetoken!!)
        }
        // isSubscribed and nPlusBadge are non-null, so each is a single 1 or 0 with no presence
        // flag.
        parcel.writeInt(if (isSubscribed == true) 1 else 0)
        parcel.writeInt(if (nPlusBadge == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            // Reads follow the constructor-argument order, which mirrors writeToParcel. Each
            // presence int is consumed before the value it guards.
            return Message(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<Action>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(Action.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else LinkedHashMap<String, MentionUser>().apply {
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        val key = parcel.readString()
                        val value = MentionUser.CREATOR.createFromParcel(parcel)
                        // A null key skips the put, but the MentionUser has already been read, so
                        // later fields stay aligned.
                        if (key != null) {
                            put(key, value)
                        }
                    }
                },
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null userImage is passed as an empty string, and a null result from ImageLoader becomes
     * "", so this getter never returns null. smallUserImage does the same with "300x300".
     */
    val compUserImage: String
        get() = ImageLoader.resizeImageUrl(userImage ?: "", "compressed") ?: ""

    val smallUserImage: String
        get() = ImageLoader.resizeImageUrl(userImage ?: "", "300x300") ?: ""

    /**
     * Only id decides equality. Copies of one message with edited text or actions compare equal,
     * and two messages whose ids are both null are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Message

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
