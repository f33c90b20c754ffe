/*
 * Converts a user's subscription record, with its optional nested banner, to and from an Android
 * Parcel so it can be passed between components. writeToParcel writes the fields in a fixed
 * sequence, and UserSubscriptionCreator.createFromParcel reads them back in exactly that sequence.
 * Reordering either side corrupts every later field. Nullable constructor Ints and Booleans use a
 * presence flag, while the body properties go through writeValue and readValue. SubBanner uses the
 * same scheme, and its fields are written inline inside the parent's parcel.
 */
package noice.app.modules.coins.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the constructor properties are used by the generated equals, hashCode, toString and copy,
 * so the body properties below are ignored by them and are not carried over by copy.
 */
data class UserSubscription(
    var id: String?,
    var priceId: String? = null,
    var endTime: String? = null,
    var status: String? = null,
    var packageName: String? = null,
    var isCancelled: Boolean? = null,
    var expirePeriod: Int? = null,
    var priceCoin: Int? = null,
    var banner: SubBanner? = null,
    var paymentSource: String? = null,
    var entityType: String? = null
) : Parcelable {
    // Details of the bought package that the success page shows; set after construction.
    var packageId: String? = null
    var description: String? = null
    var validity: Int? = null
    var autoRenew: Boolean? = null
    var duration: Int? = null
    var imageUrl: String? = null
    var label: String? = null

    /**
     * Parcelled with the same flag scheme as its parent. Its data has no length prefix, so the
     * reader must consume exactly the values written here.
     */
    data class SubBanner(
        private val daysRemaining: Int?,
        val message: String?,
        val title: String?,
        val showPurchaseButton: Boolean?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null daysRemaining is written as a lone 0, and daysRemaining 3 becomes 1 then 3.
            if (daysRemaining != null) {
                parcel.writeInt(1)
                parcel.writeInt(daysRemaining)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(message)
            parcel.writeString(title)
            if (showPurchaseButton != null) {
                parcel.writeInt(1)
                // The Boolean is sent as 1 or 0 and read back with != 0.
                parcel.writeInt(
                    when (showPurchaseButton) {
                        true -> 1
                        else -> 0
                    }
                )
            } else {
                parcel.writeInt(0)
            }
        }

        class SubBannerCreator : Parcelable.Creator<SubBanner> {
            /**
             * Reads the flag, days, message, title, flag and button in the same order
             * writeToParcel wrote them.
             */
            override fun createFromParcel(parcel: Parcel): SubBanner {
                return SubBanner(
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readInt()
                    },
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                )
            }

            override fun newArray(size: Int): Array<SubBanner?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SubBanner> = SubBannerCreator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag (0/1) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(priceId)
        parcel.writeString(endTime)
        parcel.writeString(status)
        parcel.writeString(packageName)
        if (isCancelled != null) {
            parcel.writeInt(1)
            parcel.writeInt(
                when (isCancelled) {
                    true -> 1
                    else -> 0
                }
            )
        } else {
            parcel.writeInt(0)
        }
        if (expirePeriod != null) {
            parcel.writeInt(1)
            // expirePeriod is a var, so !! is needed even after the null check.
            parcel.writeInt(expirePeriod!!)
        } else {
            parcel.writeInt(0)
        }
        if (priceCoin != null) {
            parcel.writeInt(1)
            parcel.writeInt(priceCoin!!)
        } else {
            parcel.writeInt(0)
        }
        if (banner != null) {
            parcel.writeInt(1)
            // The banner's own fields follow the flag inline, and SubBanner.CREATOR reads them
            // back.
            banner!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(paymentSource)
        parcel.writeString(entityType)
        parcel.writeString(packageId)
        parcel.writeString(description)
        // writeValue stores a type tag with the value, so null needs no separate presence flag
        // here.
        parcel.writeValue(validity)
        parcel.writeValue(autoRenew)
        parcel.writeValue(duration)
        parcel.writeString(imageUrl)
        parcel.writeString(label)
    }

    class UserSubscriptionCreator : Parcelable.Creator<UserSubscription> {
        override fun createFromParcel(parcel: Parcel): UserSubscription {
            // The arguments are positional in constructor order and match the first eleven writes
            // in writeToParcel.
            return UserSubscription(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                when (parcel.readInt()) {
                    // A flag of 0 gives null, and any other flag reads the next int as the value.
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt()
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt()
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> SubBanner.CREATOR.createFromParcel(parcel)
                },
                parcel.readString(),
                parcel.readString(),
            ).apply {
                // The body properties are read last, after construction, in the same order they
                // were written.
                packageId = parcel.readString()
                description = parcel.readString()
                validity = parcel.readValue(Int::class.java.classLoader) as Int?
                autoRenew = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
                duration = parcel.readValue(Int::class.java.classLoader) as Int?
                imageUrl = parcel.readString()
                label = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<UserSubscription?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSubscription> = UserSubscriptionCreator()
    }

}
