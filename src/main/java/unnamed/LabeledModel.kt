/*
 * Extends PlayableItem with a nullable label that is filled on both construction paths: the
 * Builder for new instances and the Parcel constructor for restored ones. writeToParcel appends
 * the label after the superclass fields, and the Parcel constructor reads it back from that same
 * position.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/*
 * PlayableItem + label fields
 * */

@Suppress("unused")
class LabeledModel : PlayableItem {
    val label: String?

    private constructor(builder: Builder) : super(builder) {
        label = builder.label
    }

    constructor(source: Parcel) : super(source) {
        label = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        super.writeToParcel(out, flags)
        out.writeString(label)
    }

    class Builder : PlayableItem.Builder() {
        var label: String? = null

        fun build() = LabeledModel(this)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabeledModel> =
            object : Parcelable.Creator<LabeledModel> {
                override fun createFromParcel(source: Parcel): LabeledModel = LabeledModel(source)

                override fun newArray(size: Int): Array<LabeledModel?> = arrayOfNulls(size)
            }
    }
}
