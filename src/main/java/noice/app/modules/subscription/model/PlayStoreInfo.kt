/*
 * Holds a Play Store product's active flag, SKU and IDR price, and moves it through an Android
 * Parcel: writeToParcel writes it and the nested creator rebuilds it.
 */
package noice.app.modules.subscription.model

import android.os.Parcel
import android.os.Parcelable

data class PlayStoreInfo (
	val active: Boolean?,
	val sku: String?,
	val priceIDR: String?
): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A presence flag precedes the nullable boolean
		parcel.writeInt(if (active == null) 0 else 1)
		active?.let {
			parcel.writeInt(if (it) 1 else 0)
		}
		
		parcel.writeString(sku)
		parcel.writeString(priceIDR)
	}

	override fun toString(): String {
		return "PlayStoreInfo(active=$active, sku=$sku, priceIDR=$priceIDR)"
	}

	class PlayStoreInfoCreator : Parcelable.Creator<PlayStoreInfo> {
		override fun createFromParcel(parcel: Parcel): PlayStoreInfo {
			// Fields are read in the order they were written. A flag of 1 followed by 0 gives
			// active=false, and a flag of 0 gives null without reading a second int.
			return PlayStoreInfo(
				if (parcel.readInt() == 0) null else parcel.readInt() != 0,
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<PlayStoreInfo?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PlayStoreInfo> = PlayStoreInfoCreator()
	}
}
