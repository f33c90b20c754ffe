/*
 * Carries an id and an action name for a login change and is passed as a Parcelable through the
 * CREATOR field. It is not a data class, so it keeps reference equality, and two events with equal
 * fields are still distinct.
 */
package noice.app.modules.onboarding.models

import android.os.Parcel
import android.os.Parcelable

class LoginChangeEvent(
    var id: String? = "",
    var actionName: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(id)
        parcel.writeString(actionName)
    }

    class Creator : Parcelable.Creator<LoginChangeEvent> {
        override fun createFromParcel(parcel: Parcel): LoginChangeEvent {
            return LoginChangeEvent(
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<LoginChangeEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginChangeEvent> = Creator()
    }
}
