package noice.app.modules.dashboard.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a tap leads: [entityType] is "link", "page", "themepage" or "segment" (see
 * handleRouteClick), [entityId] the link or id, [entitySubType] e.g. "external" for links that
 * leave the app. Comes from the home feed and the remote bottom-nav config.
 */
data class Route(
    val entityType: String?,
    val entityId: String?,
    val entitySubType: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(entityType)
        out.writeString(entityId)
        out.writeString(entitySubType)
    }

    class Creator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }
}
