/*
 * Holds mutable, nullable counters that default to zero, such as likes, listens and followers, and
 * is Parcelable; only duration is a Long.
 */
package noice.app.modules.media.model

import android.os.Parcelable

@kotlinx.android.parcel.Parcelize
data class Aggregations(
    var listeningTime: Int? = 0,
    var comments: Int? = 0,
    var dislikes: Int? = 0,
    var followers: Int? = 0,
    var followees: Int? = 0,
    var likes: Int? = 0,
    var listens: Int? = 0,
    var duration: Long? = 0
) : Parcelable
