/*
 * Shows a playlist or a channel in one inflated card and, on tap, posts an OpenIndexEvent to the
 * default EventBus. The constructor inflates the layout and caches its children in viewHolder,
 * which every bind method uses. Each setData overload resets the visibility of the cover,
 * audiobook, creator and privacy views, so one instance can be rebound between the two kinds.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

class PlaylistGridView : FrameLayout {
    private lateinit var ctx: Context
    lateinit var viewHolder: ViewHolder
    /**
     * Sent with audiobook, radio and generic catalog events only.
     */
    private var extraData: ExtraData? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    private fun openPlaylistPage(playList: Playlist, view: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playList.id, "Collection_Page"))
    }

    private fun openCatalogPage(catalog: Channel, gridView: PlaylistGridView, view: View) {
        // Any type other than the three listed, null included, opens OPEN_CATALOG_PAGE. extraData
        // is read at tap time, so the latest setExtraData value is sent.
        when (catalog.type) {
            "audioseries" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", catalog.id, "Artist_Page"))
            }
            "audiobook" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", catalog.id, "Artist_Page", "", false, gridView.extraData)
                )
            }
            "radio" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent("OPEN_RADIO_PAGE", catalog.id, "Artist_Page", "", false, gridView.extraData)
                )
            }
            else -> {
                EventBus.getDefault().post(
                    OpenIndexEvent("OPEN_CATALOG_PAGE", catalog.id, "Artist_Page", "", false, gridView.extraData)
                )
            }
        }
    }

    /**
     * Sets visibility on both paths, so only one cover style is shown at a time; the audiobook
     * style also loads imageUrl as a background behind the front cover.
     */
    fun bindCoverImages(showAudioBookLayout: Boolean, imageUrl: String?, largeImageUrl: String?) {
        if (showAudioBookLayout) {
            viewHolder.coverImage.visibility = View.GONE
            ImageLoader.loadUrlWithPlaceholder(imageUrl, viewHolder.coverBackgroundImage, R.drawable.ic_thumb_square)
            ImageLoader.loadUrl(viewHolder.coverImageAudioBook, imageUrl, false, R.drawable.ic_thumb_square, largeImageUrl)
            viewHolder.audioBookLayout.visibility = View.VISIBLE
        } else {
            viewHolder.audioBookLayout.visibility = View.GONE
            ImageLoader.loadUrl(viewHolder.coverImage, imageUrl, false, R.drawable.ic_thumb_square, largeImageUrl)
            viewHolder.coverImage.visibility = View.VISIBLE
        }
    }

    fun init(context: Context) {
        ctx = context
        // Inflating with this as the root attaches the layout under this FrameLayout, where
        // ViewHolder looks its children up by id.
        View.inflate(context, R.layout.playlist_grid_view, this)
        viewHolder = ViewHolder(this)
    }

    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    /**
     * Forces the plain cover in case this view last showed an audio-type channel.
     */
    fun setData(playList: Playlist) {
        viewHolder.audioBookLayout.visibility = View.GONE
        viewHolder.coverImage.visibility = View.VISIBLE
        if (playList.localImageUri != null) {
            ImageLoader.loadUri(viewHolder.coverImage, playList.localImageUri)
        } else {
            ImageLoader.loadUrl(viewHolder.coverImage, playList.imageMeta?.size300, false, 0, playList.imageMeta?.size500)
        }
        viewHolder.playlistName.text = playList.title
        // Missing meta shows zero items and a zero duration.
        viewHolder.stats.text = ctx.getString(
            R.string.content_duration,
            playList.meta?.contentCount ?: 0,
            DateFormatter.formatDurationSeconds(playList.meta?.totalDuration ?: 0L)
        )
        val user = playList.user
        val string = ctx.getString(R.string.playlist_by, user?.displayName)
        val spannable = SpannableString(string)
        val resolveColor = ContextCompat.getColor(ctx, R.color.dull_yellow)
        // Colours the last n characters, where n is the display name's length. For "by Ana" and
        // "Ana" the span is 3..6; with no name the span is empty.
        spannable.setSpan(ForegroundColorSpan(resolveColor), string.length - (playList.user?.displayName?.length
                ?: 0), string.length, 33)
        viewHolder.creator.text = spannable
        viewHolder.creator.visibility = View.VISIBLE
        val currentUser = PrefUtils.currentUser()
        // The privacy label shows only on the current user's own public playlists.
        if (playList.userId == currentUser?.id && playList.isPublic == true) {
            viewHolder.privacy.visibility = View.VISIBLE
        } else {
            viewHolder.privacy.visibility = View.GONE
        }
        // The listener is replaced on every bind, so a rebound view opens the newest playlist.
        viewHolder.playlistLayout.setOnClickListener { view -> openPlaylistPage(playList, view) }
    }

    fun setData(catalog: Channel) {
        // Audio types use the audiobook cover style; a missing 300 size is passed as an empty
        // string.
        if (AppUtils.isAudioType(catalog.type)) {
            bindCoverImages(true, catalog.imageMeta?.size300 ?: "", catalog.imageMeta?.size500)
        } else {
            bindCoverImages(false, catalog.imageMeta?.size300 ?: "", catalog.imageMeta?.size500)
        }
        viewHolder.playlistName.text = catalog.title
        // Comma-joined user names, e.g. "A, B"; no users gives empty text, and long lists stop at
        // two lines with an ellipsis.
        viewHolder.stats.text = TextUtils.join(", ", catalog.users?.map { it.displayName } ?: ArrayList<String>())
        viewHolder.stats.maxLines = 2
        viewHolder.stats.ellipsize = TextUtils.TruncateAt.END
        // Hidden because an earlier playlist bind may have shown them.
        viewHolder.creator.visibility = View.GONE
        viewHolder.privacy.visibility = View.GONE
        viewHolder.playlistLayout.setOnClickListener { view -> openCatalogPage(catalog, this, view) }
    }

    /**
     * Every id must exist in playlist_grid_view, since a null from findViewById fails the non-null
     * property and the constructor throws.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.coverImage)
        val playlistName: TextView = view.findViewById(R.id.playListName)
        val stats: TextView = view.findViewById(R.id.stats)
        val creator: TextView = view.findViewById(R.id.creator)
        val privacy: TextView = view.findViewById(R.id.privacy)
        val playlistLayout: LinearLayout = view.findViewById(R.id.playListLayout)
        val audioBookLayout: FrameLayout = view.findViewById(R.id.audioBookLayout)
        val coverBackgroundImage: ImageView = view.findViewById(R.id.coverBackgroundImage)
        val coverImageAudioBook: ImageView = view.findViewById(R.id.coverImageAudioBook)
    }
}
