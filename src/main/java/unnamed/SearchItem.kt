/*
 * Describes the content and layout of one item and carries it between components as a Parcelable.
 * Fluent setters each assign one field and return the same instance so calls can be chained, and
 * build hands the configured item to TooltipFragment.newInstance. The Parcel constructor reads
 * fields back in exactly the order writeToParcel writes them.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

import noice.app.R

class SearchItem() : Parcelable {
    var text: String? = ""
    var title : String? = ""
    var subtitle : String? = ""
    var hint : String? = ""
    var enabled : Boolean? = false
    /**
     * listener and visible are never written to the Parcel, so a recreated item has a null
     * listener and visible back at true.
     */
    var listener : SelectionListener<Boolean>? = null
    var textColor : Int = R.color.black50
    var visible: Boolean = true
    var dId : String? = ""
    var checked: Boolean? = false
    var clickable : Boolean = true
    var maxLength : Int = -1
    var padding : Int = 0
    var margin : Int = 0
    var marginStart: Int = 0
    var marginEnd: Int = 0
    var expanded: Boolean = false
    var minWidth : Int = 0
    var maxWidth : Int = 0
    var maxLines : Int = 0
    var selectable:Boolean = false

    /**
     * Reads must keep the same order and types as the writes in writeToParcel; adding a field on
     * one side only shifts every later value. enabled and checked use readValue, so a null written
     * by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        dId = parcel.readString()
        title = parcel.readString()
        subtitle = parcel.readString()
        hint = parcel.readString()
        text = parcel.readString()
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        textColor = parcel.readInt()
        checked = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        padding = parcel.readInt()
        margin = parcel.readInt()
        marginStart = parcel.readInt()
        marginEnd = parcel.readInt()
        expanded = parcel.readByte() != 0.toByte()
        clickable = parcel.readByte() != 0.toByte()
        minWidth = parcel.readInt()
        maxWidth = parcel.readInt()
        maxLines = parcel.readInt()
        selectable = parcel.readByte() != 0.toByte()
        maxLength = parcel.readInt()
    }

    /**
     * The companion must be named CREATOR for the Parcelable mechanism to find it; newArray
     * returns an array whose slots are all null.
     */
    companion object CREATOR : Parcelable.Creator<SearchItem> {
        override fun createFromParcel(parcel: Parcel): SearchItem {
            return SearchItem(parcel)
        }

        override fun newArray(size: Int): Array<SearchItem?> {
            return arrayOfNulls(size)
        }
    }

    fun setExpanded(n: Boolean): SearchItem {
        this.expanded = n
        return this
    }

    fun setTextColor(g: Int): SearchItem {
        this.textColor = g
        return this
    }
    fun setChecked(z: Boolean): SearchItem {
        this.checked = z
        return this
    }
    fun setSelectable(q: Boolean): SearchItem {
        this.selectable = q
        return this
    }
    fun setMaxLength(w: Int): SearchItem {
        this.maxLength = w
        return this
    }

    fun setDId(dId : String): SearchItem {
        this.dId= dId
        return this
    }

    fun setListener(listener : SelectionListener<Boolean>): SearchItem {
        this.listener= listener
        return this
    }


    fun setText(text: String): SearchItem {
        this.text= text
        return this
    }

    fun setMaxLines(t: Int): SearchItem {
        this.maxLines = t
        return this
    }

    fun setHint(text: String): SearchItem {
        this.hint = text
        return this
    }

    /**
     * Assigns the same maxLines field as setMaxLines; whichever is called last wins.
     */
    fun setMaxLinesValue(t: Int): SearchItem {
        this.maxLines= t
        return this
    }


    fun setPadding(j: Int): SearchItem {
        this.padding= j
        return this
    }

    /**
     * Sets no fields itself; it passes this item as currently configured to newInstance and
     * returns the resulting fragment.
     */
    fun build(): TooltipFragment {
        val ft = TooltipFragment.newInstance(this)
        return ft
    }

    /**
     * 0 means no contents need special handling, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(hint)
        parcel.writeString(text)
        parcel.writeValue(enabled)
        parcel.writeInt(textColor)
        parcel.writeValue(checked)
        parcel.writeInt(padding)
        parcel.writeInt(margin)
        parcel.writeInt(marginStart)
        parcel.writeInt(marginEnd)
        // Non-null Booleans are stored as one byte, 1 for true and 0 for false; the constructor
        // treats any nonzero byte as true.
        parcel.writeByte(if (expanded) 1 else 0)
        parcel.writeByte(if (clickable) 1 else 0)
        parcel.writeInt(minWidth)
        parcel.writeInt(maxWidth)
        parcel.writeInt(maxLines)
        parcel.writeByte(if (selectable) 1 else 0)
        parcel.writeInt(maxLength)
    }
}
