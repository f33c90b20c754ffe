/*
 * Holds one podcast channel's data and passes it between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and the CREATOR
 * companion sends unparceling to that constructor. Two more constructors build an empty channel
 * and a placeholder flagged as a loader. Equality and hashing depend only on id.
 */
package noice.app.modules.podcast.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import noice.app.model.ImageMeta
import noice.app.model.user.User
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.Genre

open class Channel(
    var id: String?,
    var title: String?,
    val contentCount: Int?,
    var description: String?,
    var type: String?,
    var image: String?,
    var imageMeta: ImageMeta?,
    val status: String?,
    val createdAt: String?,
    var schedule: String?,
    var meta: Community?,
    var contents: ArrayList<Content>? = arrayListOf(),
    val genres: ArrayList<Genre>? = arrayListOf(),
    val playlist: Playlist?,
    val data: String? = null,
    val source: String? = null,
    var isLoader: Boolean? = false,
    var loading: Boolean? = false,
    var users: ArrayList<User>? = arrayListOf(),
    var seasons: ArrayList<Season>? = arrayListOf(),
    var artists: ArrayList<String>? = arrayListOf(),
    var displayAds:Boolean?,
    var startingContents: ArrayList<Content>? = arrayListOf(),
    var htmlDescription: String?,
    var prerollEnabled: Boolean? = false,
    var midrollEnabled: Boolean? = false,
    var displayAdsEnabled: Boolean? = false,
    var selectedFilter: String? = null
) : Parcelable {

    /**
     * Reads each field in the same order writeToParcel writes it. Adding, removing or reordering a
     * field means changing both places together, or later values land in the wrong properties.
     * contents and startingContents are never parcelled, so they come back null rather than the
     * default empty lists. Boxed Int and Boolean fields come back null when they were written as
     * null. On API 33 and above, Community is read through the typed overload; on older versions
     * it uses the class-loader-only one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ImageMeta::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            Community::class.java.classLoader, Community::class.java
        )
        else parcel.readParcelable(Community::class.java.classLoader),
        contents = null,
        genres = parcel.createTypedArrayList(Genre),
        playlist = parcel.readParcelable(Playlist::class.java.classLoader),
        data = parcel.readString(),
        source = parcel.readString(),
        isLoader = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        loading = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        users = parcel.createTypedArrayList(User),
        seasons = parcel.createTypedArrayList(Season),
        artists = parcel.createStringArrayList(),
        displayAds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        startingContents = null,
        htmlDescription = parcel.readString(),
        prerollEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        midrollEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        displayAdsEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        selectedFilter = parcel.readString()
    )

    // Placeholder channel with the id "loader"
    constructor(isLoader: Boolean) : this(
        "loader", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        isLoader, false, null, null, null, null, null, null, false, false, false, null
    )

    /**
     * Leaves every property null except isLoader, loading and the three ad flags, which are false.
     * Because every argument is passed by position, list fields such as contents and genres end up
     * null instead of their default empty lists.
     */
    constructor() : this(
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        false, false, null, null, null, null, null, null, false, false, false, null
    )

    /**
     * Two channels are equal when their ids match, including when both ids are null; all other
     * fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Channel) {
            other.id == this.id
        } else false
    }

    /**
     * Hashes only the id and uses 0 for null, so it agrees with equals; because id is a var,
     * reassigning it changes the hash.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    /**
     * Writes fields in the order the parcel constructor reads them and skips contents and
     * startingContents. Nullable boxed values go through writeValue so that null survives the
     * round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeValue(contentCount)
        parcel.writeString(description)
        parcel.writeString(type)
        parcel.writeString(image)
        parcel.writeParcelable(imageMeta, flags)
        parcel.writeString(status)
        parcel.writeString(createdAt)
        parcel.writeString(schedule)
        parcel.writeParcelable(meta, flags)
        parcel.writeTypedList(genres)
        parcel.writeParcelable(playlist, flags)
        parcel.writeString(data)
        parcel.writeString(source)
        parcel.writeValue(isLoader)
        parcel.writeValue(loading)
        parcel.writeTypedList(users)
        parcel.writeTypedList(seasons)
        parcel.writeStringList(artists)
        parcel.writeValue(displayAds)
        parcel.writeString(htmlDescription)
        parcel.writeValue(prerollEnabled)
        parcel.writeValue(midrollEnabled)
        parcel.writeValue(displayAdsEnabled)
        parcel.writeString(selectedFilter)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, so it appears as the static CREATOR field that Android looks
     * up when unparceling a Channel.
     */
    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel)
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

}
