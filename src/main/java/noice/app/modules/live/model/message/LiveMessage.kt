/*
 * LiveMessage holds one live-session chat entry (sender details, mentions, gift, actions,
 * timetoken, text) and can be passed through an Android Parcel. writeToParcel and
 * Creator.createFromParcel share one field order: a nullable non-string value gets an int presence
 * flag before its payload, and strings are written directly. Nested GiftContent uses the same
 * scheme, while MentionUser and Action values are written by their own writeToParcel and read back
 * by their CREATOR. Equality and hashing look only at timetoken, so sets and maps treat messages
 * with the same timetoken as one.
 */
package noice.app.modules.live.model.message

import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.chat.model.Action
import noice.app.modules.podcast.model.MentionUser

data class LiveMessage(
    var id: String?,
    var userId: String?,
    var name: String?,
    var userName: String?,
    var userImage: String?,
    var parentId: String?,
    var agoraUid: Long?,
    var sessionId: String?,
    var role: String?,
    @JvmField var isVerified: Boolean?,
    @JvmField var isCreator: Boolean?,
    @JvmField var isActive: Boolean?,
    var mentions: MutableMap<String, MentionUser>? = HashMap(),
    var type: String?,
    var gift: GiftContent?,
    var actions: java.util.ArrayList<Action>? = java.util.ArrayList(),
    var timetoken: Long?,
    var chatText: String?,
    @JvmField var isSubscribed: Boolean?,
    @JvmField var nPlusBadge: Boolean?
) : Parcelable {
    /**
     * Fills every field with an empty or false value, except timetoken, which takes the current
     * wall-clock milliseconds; two messages built in the same millisecond therefore compare equal.
     */
    constructor() : this(
        "", "", "", "", "", "", 0L, "", "", false, false, false, HashMap(), "",
        GiftContent("", "", "", 0), java.util.ArrayList(), System.currentTimeMillis(), "", false, false
    )

    /**
     * A null timeToken leaves timetoken null, so hashCode returns 0 and equals matches any other
     * message whose timetoken is also null.
     */
    constructor(timeToken: Long?) : this() {
        this.timetoken = timeToken
    }

    /**
     * Only timetoken decides equality, so messages with different text but the same timetoken are
     * equal; the javaClass check keeps a subclass instance from ever equalling a LiveMessage.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as LiveMessage
        if (timetoken != other.timetoken) return false
        return true
    }

    /**
     * Matches equals by hashing timetoken alone, so equal messages always share a hash.
     */
    override fun hashCode(): Int {
        return timetoken?.hashCode() ?: 0
    }

    data class GiftContent(
        var giftId: String?,
        var giftName: String?,
        var giftImage: String?,
        var giftQuantity: Int?
    ) : Parcelable {
        constructor() : this("", "", "", 0)

        /**
         * Compares all four fields with nullable-aware inequality, so two nulls in the same field
         * count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GiftContent) return false
            if (giftId != other.giftId) return false
            if (giftName != other.giftName) return false
            if (giftImage != other.giftImage) return false
            if (giftQuantity != other.giftQuantity) return false
            return true
        }

        /**
         * Folds the fields with multiplier 31 and maps null to 0; with every field null the result
         * is 0, and with only giftQuantity = 3 it is 3.
         */
        override fun hashCode(): Int {
            var result = giftId?.hashCode() ?: 0
            result = 31 * result + (giftName?.hashCode() ?: 0)
            result = 31 * result + (giftImage?.hashCode() ?: 0)
            result = 31 * result + (giftQuantity ?: 0)
            return result
        }

        /**
         * Parcel strings accept null directly, so only the quantity needs a flag: 3 writes ints 1
         * then 3, null writes a single 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(giftId)
            parcel.writeString(giftName)
            parcel.writeString(giftImage)
            val giftQuantity = this.giftQuantity
            if (giftQuantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(giftQuantity)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<GiftContent> {
            /**
             * Arguments are evaluated left to right, so reads follow the write order; the quantity
             * int is read only when its flag is nonzero.
             */
            override fun createFromParcel(parcel: Parcel): GiftContent {
                return GiftContent(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<GiftContent?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GiftContent> = Creator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable non-string value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(userName)
        parcel.writeString(userImage)
        parcel.writeString(parentId)
        // Copying the var property into a local lets the null check smart-cast it, since a mutable
        // property could change between the check and the write.
        val agoraUid = this.agoraUid
        if (agoraUid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(agoraUid)
        }
        parcel.writeString(sessionId)
        parcel.writeString(role)
        val isVerified = this.isVerified
        if (isVerified == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present Boolean takes two ints (flag 1, then 1 or 0), while a null one takes a
            // single 0.
            parcel.writeInt(if (isVerified) 1 else 0)
        }
        val isCreator = this.isCreator
        if (isCreator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCreator) 1 else 0)
        }
        val isActive = this.isActive
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive) 1 else 0)
        }
        // The map is written as its size followed by key and value pairs in iteration order; the
        // reader rebuilds a LinkedHashMap, so this order survives.
        val mentions = this.mentions
        if (mentions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mentions.size)
            for ((key, value) in mentions) {
                parcel.writeString(key)
                value.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(type)
        val gift = this.gift
        if (gift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Gift fields are written inline with no length prefix, so the reader must consume
            // exactly the fields GiftContent writes.
            gift.writeToParcel(parcel, flags)
        }
        val actions = this.actions
        if (actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actions.size)
            for (action in actions) {
                action.writeToParcel(parcel, flags)
            }
        }
        // timetoken is restored exactly, so a copy read from the parcel still equals the original.
        val timetoken = this.timetoken
        if (timetoken == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timetoken)
        }
        parcel.writeString(chatText)
        val isSubscribed = this.isSubscribed
        if (isSubscribed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubscribed) 1 else 0)
        }
        val nPlusBadge = this.nPlusBadge
        if (nPlusBadge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (nPlusBadge) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<LiveMessage> {
        override fun createFromParcel(parcel: Parcel): LiveMessage {
            // with(parcel) makes the bare readString and readInt calls act on the parcel; every
            // constructor argument must stay in the same position as its write, or all later
            // fields shift.
            return with(parcel) {
                LiveMessage(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else (readInt()) != 0,
                    if (readInt() == 0) null else (readInt()) != 0,
                    if (readInt() == 0) null else (readInt()) != 0,
                    if (readInt() == 0) null else {
                        // The size int follows the presence flag and also sets the map's initial
                        // capacity.
                        val size = readInt()
                        LinkedHashMap<String, MentionUser>(size).apply {
                            repeat(size) {
                                // The key read is forced non-null because the map's key type is
                                // non-null String.
                                put(parcel.readString()!!, MentionUser.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    readString(),
                    if (readInt() == 0) null else GiftContent.CREATOR.createFromParcel(this),
                    if (readInt() == 0) null else {
                        // Every element is rebuilt by Action.CREATOR in the order it was written.
                        val size = readInt()
                        java.util.ArrayList<Action>(size).apply {
                            repeat(size) {
                                add(Action.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    if (readInt() == 0) null else (readInt()) != 0,
                    if (readInt() == 0) null else (readInt()) != 0
                )
            }
        }

        override fun newArray(size: Int): Array<LiveMessage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveMessage> = Creator()
    }

}
