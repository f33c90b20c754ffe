/*
 * Holds one leaderboard entry, turns it into a row view state and copies itself through a Parcel.
 * toViewState shows the entry's own user and marks the row as self when that user's id matches the
 * stored current user. toSelfViewState takes the user from preferences and always marks the row as
 * self. Parcel order: a presence flag then the coins double, a presence flag then the rank int,
 * then the user.
 */
package noice.app.modules.live.model.leaderboard

import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User
import noice.app.utils.PrefUtils

data class Leader(val coins: Double? = 0.0,
                  val rank: Int? = 0,
                  val user: User? = null) : Parcelable {


    /**
     * type becomes the row's view type. Coins are truncated, so 12.9 shows as 12, and null shows
     * as 0. If both ids are null they compare equal and the row is marked self.
     */
    fun toViewState(type: Int = 2) : LeaderBoardItemViewState{
        return LeaderBoardItemViewState(
            user?.id,
            // a rank of 0 is shown as no rank
            rank?.takeIf { it != 0 },
            user?.smallImage,
            user?.displayName ,
            user?.userName ,
            coins?.toLong()?:0,
            user?.id == PrefUtils.prefs.currentUser?.id ,
            initViewType = type
        )
    }

    fun toSelfViewState() : LeaderBoardItemViewState{
        val user = PrefUtils.prefs.currentUser

        return LeaderBoardItemViewState(
            user?.id,
            rank?.takeIf { it != 0 },
            user?.smallImage,
            user?.displayName ,
            user?.userName ,
            coins?.toLong()?:0,
            true
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Leader> = object : Parcelable.Creator<Leader> {
            // Reads fields in the same order writeToParcel writes them. A 0 flag means the value
            // was null and no data follows it.
            override fun createFromParcel(source: Parcel): Leader = Leader(
                    source.readInt().run { if (this == 0) null else source.readDouble() },
                    source.readInt().run { if (this == 0) null else source.readInt() },
                    source.readParcelable<User>(Leader::class.java.classLoader)
            )
            override fun newArray(size: Int): Array<Leader?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (coins == null) 0 else 1)
        if (coins != null)
            dest.writeDouble(coins)
        dest.writeInt(if (rank == null) 0 else 1)
        if (rank != null)
            dest.writeInt(rank)
        dest.writeParcelable(user, flags)
    }
}
