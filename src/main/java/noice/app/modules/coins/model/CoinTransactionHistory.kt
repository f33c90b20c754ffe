/*
 * Models one coin history entry and implements Parcelable by hand so that it can travel inside
 * Android Parcels. writeToParcel and CoinTransactionHistoryCreator must handle the fields in the
 * same order, because a Parcel holds no field names. Nullable ints and meta carry an int flag
 * before their value. The nested CoinHistoryMeta uses the same scheme and is written inline after
 * its flag.
 */
package noice.app.modules.coins.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.AppUtils

data class CoinTransactionHistory(
    val id: String?,
    val transactionId: String?,
    val transactionStatus: String?,
    val type: String?,
    val coinAmount: Int?,
    val freeCoinAmount: Int?,
    val createdAt: String?,
    val meta: CoinHistoryMeta?
) : Parcelable {
    /**
     * Gives null only when both amounts are null; otherwise, for example, 0 paid and 30 free gives
     * 30.
     */
    val totalCoinAmount
        get() = if (coinAmount == null && freeCoinAmount == null) null else (coinAmount ?: 0).plus(freeCoinAmount ?: 0)
    /**
     * Every type, PURCHASE included, is checked only against the history type list, with no look
     * at the purchase entity.
     */
    val isAllowedType
        get() = AppUtils.getHistoryTransactionTypes().contains(type)

    companion object {
        // @JvmField makes CREATOR a static field, where the Android Parcel framework looks for it.
        @JvmField
        val CREATOR: Parcelable.Creator<CoinTransactionHistory> = CoinTransactionHistoryCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order of the constructor arguments in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(transactionId)
        out.writeString(transactionStatus)
        out.writeString(type)
        // Nullable values are prefixed with a presence flag
        if (coinAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(coinAmount)
        }
        if (freeCoinAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(freeCoinAmount)
        }
        out.writeString(createdAt)
        if (meta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Meta is written inline and carries no class name, so the reader calls
            // CoinHistoryMeta.CREATOR directly.
            meta.writeToParcel(out, flags)
        }
    }

    class CoinTransactionHistoryCreator : Parcelable.Creator<CoinTransactionHistory> {
        override fun createFromParcel(parcel: Parcel): CoinTransactionHistory {
            // Kotlin evaluates arguments left to right, so each flag is read before its value:
            // flag 1 then 25 gives coinAmount 25, and flag 0 gives null with no value consumed.
            return CoinTransactionHistory(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CoinHistoryMeta.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CoinTransactionHistory?> {
            return arrayOfNulls(size)
        }
    }

    data class CoinHistoryMeta(
        val txnTypeImage: String?,
        val imageUrl: String?,
        val label: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CoinHistoryMeta> = CoinHistoryMetaCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the strings in this order, and createFromParcel reads them back in the same
         * order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(txnTypeImage)
            out.writeString(imageUrl)
            out.writeString(label)
        }

        class CoinHistoryMetaCreator : Parcelable.Creator<CoinHistoryMeta> {
            override fun createFromParcel(parcel: Parcel): CoinHistoryMeta {
                return CoinHistoryMeta(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CoinHistoryMeta?> {
                return arrayOfNulls(size)
            }

        }
    }
}
