/*
 * Represents one search hit as nullable slots for a genre, content, user, playlist, catalog
 * channel and livestream, plus a flag marking a loader placeholder row. Parcelable is written by
 * hand, so writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same
 * order and encoding.
 */
package noice.app.modules.search.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

data class SearchResult(
  val id: String?,
  val entityType: String?,
  val genre: Genre?,
  val content: Content?,
  val user: User?,
  val playlist: Playlist?,
  val catalog: Channel?,
  val livestream: LiveRoom?,
  val isLoader: Boolean,
) : Parcelable {

  /**
   * Builds an entry whose data fields are all null, with only isLoader taken from the argument.
   */
  constructor(isLoader: Boolean) : this(null, null, null, null, null, null, null, null, isLoader)

  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    with(out) {
      writeString(id)
      writeString(entityType)
      writeParcelable(genre, flags)
      writeParcelable(content, flags)
      writeParcelable(user, flags)
      // Playlist and livestream are written inline behind a presence flag
      if (playlist == null) {
        writeInt(0)
      } else {
        writeInt(1)
        playlist.writeToParcel(this, flags)
      }
      writeParcelable(catalog, flags)
      if (livestream == null) {
        writeInt(0)
      } else {
        writeInt(1)
        livestream.writeToParcel(this, flags)
      }
      // The Boolean is stored as an int, 1 or 0, and the reader treats any non-zero value as true.
      writeInt(if (isLoader) 1 else 0)
    }
  }

  companion object CREATOR : Parcelable.Creator<SearchResult> {
    override fun createFromParcel(parcel: Parcel): SearchResult {
      // Reads in the same order that writeToParcel writes: two strings, three parcelables, the
      // flagged playlist, the catalog, the flagged livestream, then the loader int. Changing one
      // side alone shifts every later read.
      return SearchResult(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(SearchResult::class.java.classLoader),
        parcel.readParcelable(SearchResult::class.java.classLoader),
        parcel.readParcelable(SearchResult::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcelableCreator<Playlist>().createFromParcel(parcel),
        parcel.readParcelable(SearchResult::class.java.classLoader),
        if (parcel.readInt() != 0) LiveRoom.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<SearchResult?> {
      return arrayOfNulls(size)
    }
  }
}
