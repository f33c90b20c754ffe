/*
 * Holds read-only media metadata (uri, tags, title, artist, album, details), filled either from a
 * Builder or from a Parcel. writeToParcel and the Parcel constructor must handle fields in the
 * same order, because Parcel data carries no field names. Both the item and its Builder are
 * abstract, so they can only be used through subclasses.
 */
package unnamed

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

abstract class PlayableItem : Parcelable {
    val uri: Uri?
    val tags: List<String>?
    val title: String?
    val artist: String?
    val album: String?
    val details: ParcelableString?

    constructor(builder: Builder) {
        // Copies whatever the builder holds, so tags stay the unmodifiable view that setTags
        // stored, or null.
        this.uri = builder.getUri()
        this.tags = builder.getTags()
        this.title = builder.getTitle()
        this.artist = builder.getArtist()
        this.album = builder.getAlbum()
        this.details = builder.getDetails()
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nested parcelables are written with flags 0 whatever flags this call receives.
        out.writeParcelable(this.uri, 0)
        out.writeStringList(this.tags)
        out.writeString(this.title)
        out.writeString(this.artist)
        out.writeString(this.album)
        out.writeParcelable(this.details, 0)
    }

    constructor(`in`: Parcel) {
        // Uri's class loader is passed so readParcelable can recreate the Uri.
        this.uri = `in`.readParcelable<Uri>(Uri::class.java.classLoader) as Uri?
        this.tags = readTags(`in`)
        this.title = `in`.readString()
        this.artist = `in`.readString()
        this.album = `in`.readString()
        this.details = ParcelableString.Builder().readFrom(`in`).build()
    }

    /**
     * An empty list read back becomes null, so a round trip never yields an empty tag list.
     * Non-empty lists come back wrapped as unmodifiable.
     */
    private fun readTags(`in`: Parcel): List<String>? {
        val tags: MutableList<String> = ArrayList()
        `in`.readStringList(tags)
        return if (tags.isEmpty()) null
        else Collections.unmodifiableList<String>(tags)
    }

    abstract class Builder {
        private var uri: Uri? = null
        private var tags: List<String>? = null
        private var title: String? = null
        private var artist: String? = null
        private var album: String? = null
        private var details: ParcelableString? = null

        /**
         * A null item leaves the builder unchanged. Otherwise every field is overwritten, nulls
         * included.
         */
        open fun copyFrom(item: PlayableItem?): Builder {
            return if (item == null) this
            else this
                .setUri(item.uri)
                .setTags(item.tags)
                .setTitle(item.title)
                .setArtist(item.artist)
                .setAlbum(item.album)
                .setDetails(item.details)
        }

        fun setUri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }

        fun setTags(tags: List<String>?): Builder {
            // Stores an unmodifiable view rather than a copy, so later changes to the caller's
            // list still show through.
            this.tags = tags?.let { Collections.unmodifiableList(it) }
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setArtist(artist: String?): Builder {
            this.artist = artist
            return this
        }

        fun setAlbum(album: String?): Builder {
            this.album = album
            return this
        }

        fun setDetails(details: ParcelableString?): Builder {
            this.details = details
            return this
        }

        fun getUri(): Uri? {
            return this.uri
        }

        fun getTags(): List<String>? {
            return this.tags
        }

        fun getTitle(): String? {
            return this.title
        }

        fun getArtist(): String? {
            return this.artist
        }

        fun getAlbum(): String? {
            return this.album
        }

        fun getDetails(): ParcelableString? {
            return this.details
        }
    }
}
