/*
 * Parcelable share content that adds one video Uri to the Uk2 base, and c() always reports
 * Uk2.b.VIDEO. Instances come from Builder, which collects the uri and passes itself to the base
 * constructor, or from CREATOR, which rebuilds them from a Parcel. writeToParcel writes the base
 * fields first and the uri last, and the Parcel constructor reads them in that same order, so the
 * two must stay in step.
 */
package unnamed

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

public class VideoShareContent : Uk2 {
    private val mediaType: Uk2.b = Uk2.b.VIDEO
    public val uri: Uri?

    public class Builder : Uk2.a() {
        private var uri: Uri? = null

        public fun build(): VideoShareContent {
            return VideoShareContent(this)
        }

        public fun getUri(): Uri? {
            return uri
        }

        public fun fromVideo(video: VideoShareContent?): Builder {
            // A null source leaves the builder unchanged; otherwise only the uri is copied, and no
            // base fields are touched.
            return if (video == null) this else this.setUri(video.uri)
        }

        public fun fromParcel(parcel: Parcel): Builder {
            // Reads a nested VideoShareContent with readParcelable, so the parcel must hold one
            // written by writeParcelable rather than raw writeToParcel fields.
            return this.fromVideo(parcel.readParcelable<VideoShareContent>(VideoShareContent::class.java.getClassLoader()) as VideoShareContent?)
        }

        public fun setUri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }
    }

    public constructor(builder: Builder) : super(builder) {
        this.uri = builder.getUri()
    }

    public constructor(parcel: Parcel) : super(parcel) {
        // Reads the uri after super(parcel) has consumed the base fields, matching the order in
        // writeToParcel.
        this.uri = parcel.readParcelable<Uri>(Uri::class.java.getClassLoader()) as Uri?
    }

    public override fun c(): Uk2.b {
        return mediaType
    }

    public override fun describeContents(): Int {
        return 0
    }

    public override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeParcelable(uri, 0)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<VideoShareContent> =
            object : Parcelable.Creator<VideoShareContent> {
                override fun createFromParcel(parcel: Parcel): VideoShareContent {
                    return VideoShareContent(parcel)
                }

                override fun newArray(i: Int): kotlin.Array<VideoShareContent?> {
                    return arrayOfNulls<VideoShareContent>(i)
                }
            }
    }
}
