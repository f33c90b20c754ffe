/*
 * Parcelable pair of the ranked entry list and the current user's own entry. Each nullable field
 * is written as a 0 or 1 flag, followed by its data only when the flag is 1. The list also writes
 * its size, then each Leader in order through Leader's own parcel code, and reading follows that
 * exact order.
 */
package noice.app.modules.live.model.leaderboard

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class Leaderboard(val leaderboard: ArrayList<Leader>? ,
                       val currentUser: Leader?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Leaderboard> = object : Parcelable.Creator<Leaderboard> {
            override fun createFromParcel(source: Parcel): Leaderboard = Leaderboard(
                    source.readInt().run{
                        if (this == 0) null else ArrayList<Leader>().apply {
                                // The count is read once, when the range is built, so a stored
                                // size of 3 reads three Leaders back to back.
                                for (i in 0 until source.readInt()) {
                                    this.add(Leader.CREATOR.createFromParcel(source))
                                }
                        }
                    },
                    source.readInt().run{
                        if (this == 0) null else Leader.CREATOR.createFromParcel(source)
                    }
            )
            override fun newArray(size: Int): Array<Leaderboard?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (leaderboard == null) 0 else 1)
        if(leaderboard != null){
            dest.writeInt(leaderboard.size)
            leaderboard.forEach {
                it.writeToParcel(dest , flags)
            }
        }
        dest.writeInt(if (currentUser == null) 0 else 1)
        if(currentUser != null)
            currentUser.writeToParcel(dest, flags)
    }


}
