/*
 * Models a live room as a mutable data class that Android can pass between components by
 * flattening it into a Parcel. writeToParcel and the CREATOR's createFromParcel must walk the
 * fields in the same order. Each nullable object or Boolean is preceded by an int flag, 0 for null
 * and 1 for present, and each list is preceded by its size. Two secondary constructors build a
 * room from an existing one or from just an id. Equality and hashing look only at id, so rooms
 * with the same id but different state compare equal.
 */
package noice.app.modules.live.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import noice.app.model.user.User
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.model.createroom.Ticket

data class LiveRoom(
    var createdAt: String?,
    var data: RoomData?,
    var description: String?,
    var endTime: String?,
    var id: String?,
    @JvmField var isActive: Boolean?,
    var roomParticipants: ArrayList<RoomParticipant>? = ArrayList(),
    var scheduledTime: String?,
    var startTime: String?,
    var status: String?,
    var title: String?,
    var updatedAt: String?,
    var userId: String?,
    var catalogId: String?,
    var contentId: String?,
    var host: User? = null,
    var agoraToken: AgoraToken?,
    var roomHost: RoomParticipant?,
    var type: String?,
    @JvmField var showRecording: Boolean? = false,
    var displayAds: Boolean?,
    @JvmField var isVoucherRedeemed: Boolean?,
    var subtype: String?,
    var isPriviledgedUser: Boolean?,
    var isInvited: Boolean?,
    var pinnedComment: PinChat?,
    var contentType: String?,
    var campaigns: List<Campaign>? = null,
    var meta: LiveRoomMeta? = null,
    val isVoucherEnabled: Boolean? = false,
    val isTicketPurchased: Boolean? = false,
    val ticket: Ticket? = null,
    val isReminderLoading: Boolean = false,
) : Parcelable {

    /**
     * Builds a shallow copy: object and list fields such as data, roomParticipants and campaigns
     * share references with the source, so mutating a list through one room shows in the other.
     * ticket is always dropped to null and isReminderLoading falls back to false. A null source
     * gives a room whose nullable fields are all null, including roomParticipants, because null is
     * passed explicitly instead of using the default empty list.
     */
    constructor(liveRoom: LiveRoom?) : this(
        createdAt = liveRoom?.createdAt,
        data = liveRoom?.data,
        description = liveRoom?.description,
        endTime = liveRoom?.endTime,
        id = liveRoom?.id,
        isActive = liveRoom?.isActive,
        roomParticipants = liveRoom?.roomParticipants,
        scheduledTime = liveRoom?.scheduledTime,
        startTime = liveRoom?.startTime,
        status = liveRoom?.status,
        title = liveRoom?.title,
        updatedAt = liveRoom?.updatedAt,
        userId = liveRoom?.userId,
        catalogId = liveRoom?.catalogId,
        contentId = liveRoom?.contentId,
        host = liveRoom?.host,
        agoraToken = liveRoom?.agoraToken,
        roomHost = liveRoom?.roomHost,
        type = liveRoom?.type,
        showRecording = liveRoom?.showRecording,
        displayAds = liveRoom?.displayAds,
        isVoucherRedeemed = liveRoom?.isVoucherRedeemed,
        subtype = liveRoom?.subtype,
        isPriviledgedUser = liveRoom?.isPriviledgedUser,
        isInvited = liveRoom?.isInvited,
        pinnedComment = liveRoom?.pinnedComment,
        contentType = liveRoom?.contentType,
        campaigns = liveRoom?.campaigns,
        meta = liveRoom?.meta,
        isVoucherEnabled = liveRoom?.isVoucherEnabled,
        isTicketPurchased = liveRoom?.isTicketPurchased,
        ticket = null,
    )

    /**
     * Only id takes part in the comparison, so two rooms that both have a null id are equal, and a
     * room updated from the server still matches its older instance in collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiveRoom

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Kept consistent with equals by hashing id alone; a null id hashes to 0.
        return id?.hashCode() ?: 0
    }

    /**
     * Creates a placeholder known only by id, using positional arguments that must stay in
     * primary-constructor order. Strings become empty, most Booleans false, and contentType is
     * "audio". Objects, roomParticipants, type and showRecording are null, so the result differs
     * from the defaults the primary constructor would fill in.
     */
    constructor(id: String) : this(
        "",
        null,
        "",
        "",
        id,
        false,
        null,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        null,
        null,
        null,
        null,
        null,
        false,
        false,
        "",
        false,
        false,
        null,
        "audio",
        null,
        null,
        false,
        false,
        null,
        false
    )

    /**
     * Flattens the fields in a fixed order that createFromParcel mirrors read for read. Strings go
     * through writeString, which records null itself. Nullable Booleans take two ints, the
     * presence flag then the value: true writes 1,1, false writes 1,0 and null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(description)
        parcel.writeString(endTime)
        parcel.writeString(id)
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive!!) 1 else 0)
        }
        // A list is written as flag, size, then each element's own record with no per-element
        // flag. For example, two participants write 1, 2 and then two participant records, while
        // an empty list writes 1, 0 and keeps empty distinct from null.
        if (roomParticipants == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomParticipants!!.size)
            for (i in roomParticipants!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(scheduledTime)
        parcel.writeString(startTime)
        parcel.writeString(status)
        parcel.writeString(title)
        parcel.writeString(updatedAt)
        parcel.writeString(userId)
        parcel.writeString(catalogId)
        parcel.writeString(contentId)
        // host is the only nested object written through writeParcelable, which records its own
        // null marker and class, so no separate flag precedes it.
        parcel.writeParcelable(host, flags)
        if (agoraToken == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            agoraToken!!.writeToParcel(parcel, flags)
        }
        if (roomHost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            roomHost!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
        if (showRecording == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showRecording!!) 1 else 0)
        }
        if (displayAds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (displayAds!!) 1 else 0)
        }

        if (isVoucherRedeemed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVoucherRedeemed!!) 1 else 0)
        }


        parcel.writeString(subtype)
        if (isPriviledgedUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPriviledgedUser!!) 1 else 0)
        }

        if (isInvited == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isInvited!!) 1 else 0)
        }
        if (pinnedComment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pinnedComment!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(contentType)
        if (campaigns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(campaigns!!.size)
            for (i in campaigns!!) {
                i.writeToParcel(parcel, flags)
            }
        }
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta!!.writeToParcel(parcel, flags)
        }
        if (isVoucherEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVoucherEnabled!!) 1 else 0)
        }
        if (isTicketPurchased == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTicketPurchased) 1 else 0)
        }

        if (ticket == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ticket.writeToParcel(parcel, flags)
        }

        // isReminderLoading is non-null, so it is a single int with no presence flag, and it must
        // remain the last value on both sides.
        parcel.writeInt(if (isReminderLoading) 1 else 0)

    }

    /**
     * Returns 0, declaring that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static creator field for
     * LiveRoom.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoom> {
        override fun createFromParcel(parcel: Parcel): LiveRoom {
            // Kotlin evaluates arguments left to right, so the reads below consume the parcel in
            // exactly the order writeToParcel produced it. In each flagged argument, the first
            // readInt consumes the presence flag and the nested read runs only when the flag was
            // non-zero. Adding, removing or reordering a field on one side without the other
            // shifts every later read.
            return LiveRoom(
                parcel.readString(),
                if (parcel.readInt() == 0) null else RoomData.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    val list = arrayListOf<RoomParticipant>()
                    // The size read here drives the loop; a size of 0 yields an empty list rather
                    // than null, matching the write side.
                    repeat(parcel.readInt()) {
                        list.add(RoomParticipant.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable<User>(LiveRoom::class.java.classLoader),
                if (parcel.readInt() == 0) null else AgoraToken.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RoomParticipant.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcelableCreator<PinChat>().createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // Read the same way as participants: the flag, then the size, then that many
                    // Campaign records.
                    val list = arrayListOf<Campaign>()
                    repeat(parcel.readInt()) {
                        list.add(Campaign.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else parcelableCreator<LiveRoomMeta>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // isVoucherEnabled
                if (parcel.readInt() == 0) null else parcel.readInt() != 0, // isTicketPurchased
                if (parcel.readInt() == 0) null else Ticket.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        /**
         * Supplies a typed array of nulls that the framework fills when unparceling arrays of
         * rooms.
         */
        override fun newArray(size: Int): Array<LiveRoom?> {
            return arrayOfNulls(size)
        }
    }
}
