/*
 * Holds a user profile that is filled from JSON by Gson and passed between Android components as a
 * Parcelable, along with the nested ImageMeta and CreatorProfile types. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so adding or moving a property
 * means changing both places together. Identity is by id alone, because equals and hashCode ignore
 * every other field. The image getters pick the best available picture URL, falling back from the
 * image metadata to the plain photo field.
 */
package noice.app.model.user

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import noice.app.modules.media.model.Community
import com.google.gson.annotations.SerializedName

data class User(
    var displayName: String?,
    var dob: String?,
    var gender: String?,
    var bio: String?,
    var id: String?,
    val isOnboardingComplete: Boolean?,
    var photo: String?,
    var userName: String?,
    val location: UserLocation?,
    var meta: Community?,

    var isVerified: Boolean?,
    @Transient
    var localPhotoUri: Uri? = null,
    var createdAt: String? = "",
    var userType: String? = "",
    var role: String? = "",
    var isSubscribed: Boolean?,
    var creatorProfile: CreatorProfile?,
    var imageMeta: ImageMeta? = null,
    val banLevel: Int? = 0,
    val banUpliftTime: String? = null

    ) : Parcelable {
    /**
     * Reads values in the same sequence writeToParcel writes them, and a mismatch shifts every
     * later field. On Android 13 (TIRAMISU) and above, the class-checked readParcelable overload
     * is used; older versions use the classloader-only one. Booleans go through readValue, so a
     * null flag stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            UserLocation::class.java.classLoader,
            UserLocation::class.java
        ) else parcel.readParcelable(UserLocation::class.java.classLoader),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            Community::class.java.classLoader,
            Community::class.java
        ) else parcel.readParcelable(Community::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            Uri::class.java.classLoader,
            Uri::class.java
        ) else parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            CreatorProfile::class.java.classLoader,
            CreatorProfile::class.java
        ) else parcel.readParcelable(CreatorProfile::class.java.classLoader),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
            ImageMeta::class.java.classLoader,
            ImageMeta::class.java
        ) else parcel.readParcelable(ImageMeta::class.java.classLoader),
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * Builds a user known only by its id. The positional arguments leave createdAt and userType
     * null rather than their "" defaults, set role to "", and set isVerified and isSubscribed to
     * false.
     */
    constructor(id: String) : this(
        null,
        null,
        null,
        null,
        id,
        null,
        null,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        "",
        isSubscribed = false,
        creatorProfile = null,
        imageMeta = null,
        banLevel = null,
        banUpliftTime = null
    )

    /**
     * Gives the same values as the id constructor, except that id is also null, so all such users
     * compare equal to each other.
     */
    constructor() : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        "",
        false,
        null,
        null,
        null,
        null
    )


    /**
     * Returns the full-size picture: imageMeta.original when present, otherwise photo.
     */
    val originalImage: String?
        get() = imageMeta?.original ?: photo

    /**
     * Returns the thumbnail by trying size100, then original, then photo; for example,
     * ImageMeta(null, "o.jpg") with photo "p.jpg" yields "o.jpg".
     */
    val smallImage: String? get() = imageMeta?.size100 ?: imageMeta?.original ?: photo

    /**
     * Replaces the data-class equality by comparing only the runtime class and id. Two User
     * objects with the same id but different names are equal, and two null ids also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as User

        if (id != other.id) return false

        return true
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(dob)
        parcel.writeString(gender)
        parcel.writeString(bio)
        parcel.writeString(id)
        parcel.writeValue(isOnboardingComplete)
        parcel.writeString(photo)
        parcel.writeString(userName)
        parcel.writeParcelable(location, flags)
        parcel.writeParcelable(meta, flags)
        parcel.writeValue(isVerified)
        parcel.writeParcelable(localPhotoUri, flags)
        parcel.writeString(createdAt)
        parcel.writeString(userType)
        parcel.writeString(role)
        parcel.writeValue(isSubscribed)
        parcel.writeParcelable(creatorProfile, flags)
        parcel.writeParcelable(imageMeta, flags)
          // A null banLevel is written as 0 because writeInt takes a non-null Int, so it reads
          // back as 0, not null.
          parcel.writeInt(banLevel ?: 0)
          parcel.writeString(banUpliftTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android runtime finds it when recreating User objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * SerializedName maps the JSON key "100" onto size100.
     */
    data class ImageMeta(
        @SerializedName("100")
        val size100: String?,
        val original: String?
    ) : Parcelable {

        constructor() : this(null, null)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(size100)
            dest.writeString(original)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ImageMeta> {
            override fun createFromParcel(parcel: Parcel): ImageMeta {
                // Reads the two strings in write order: size100, then original.
                return ImageMeta(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ImageMeta?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class CreatorProfile(
        val nPlusBadge: Boolean?,
        var isActive: Boolean?
    ) : Parcelable {

        constructor() : this(false, false)

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CreatorProfile) return false

            if (nPlusBadge != other.nPlusBadge) return false
            if (isActive != other.isActive) return false

            return true
        }

        override fun hashCode(): Int {
            var result = nPlusBadge?.hashCode() ?: 0
            result = 31 * result + (isActive?.hashCode() ?: 0)
            return result
        }

        // Each nullable flag is written as a presence int followed by its value
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (nPlusBadge == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (nPlusBadge) 1 else 0)
            }
            if (isActive == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isActive == true) 1 else 0)
            }
        }

        companion object CREATOR : Parcelable.Creator<CreatorProfile> {
            /**
             * Kotlin evaluates arguments left to right, so the reads happen in write order. Each
             * flag reads its presence int first and reads a value int only when that int is
             * nonzero. For example, nPlusBadge true with isActive null is written as 1, 1, 0 and
             * read back as true, null.
             */
            override fun createFromParcel(parcel: Parcel): CreatorProfile {
                return CreatorProfile(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
            }

            override fun newArray(size: Int): Array<CreatorProfile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
