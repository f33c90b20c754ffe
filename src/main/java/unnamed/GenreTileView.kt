/*
 * Builds one colored tile (card, name text and an optional icon) and turns taps on it into
 * navigation requests posted on the EventBus. Both constructors run setupView, which inflates the
 * layout and creates viewHolder. The tile is then filled either by bindContent from a HomeContent
 * or by setData from a Genre. A bindContent tile sends taps through onContentClick, which picks a
 * target from the sourceScreen string and often hands off to openVerticalPage. A setData tile
 * sends taps to onGenreClick. extraData is shared state: whatever the caller sets before a tap is
 * attached to most of the posted events.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.onboarding.models.Genre
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

class GenreTileView : FrameLayout {
    /**
     * Written only by the three-argument constructor; the click handler uses the sourceScreen
     * passed to bindContent instead of this field.
     */
    private var sourceScreen: String? = ""
    private var previousScreen: String = ""

    constructor(context: Context, sourceScreen: String?, previousScreen: String) : super(context) {
        this.sourceScreen = sourceScreen
        this.previousScreen = previousScreen
        // Kotlin runs property initializers before this body, so both fields already hold the
        // passed values when setupView inflates the layout.
        setupView(context)
    }

    constructor(context: Context) : super(context) {
        setupView(context)
    }

    private lateinit var context: Context
    /**
     * Created in setupView, which both constructors call, so bindContent and setData can use it
     * right after construction.
     */
    lateinit var viewHolder: GenreViewHolder

    /**
     * Tap target for tiles filled by setData; posts a genre-page request tagged "My_Genre_Page"
     * and, unlike the content path, attaches no extraData.
     */
    fun onGenreClick(genre: Genre, view: View?) {
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_GENRE_PAGE",
                genre,
                "My_Genre_Page"
            )
        )
    }

    /**
     * Set by the caller before taps; in the collection case onContentClick overwrites its title
     * with the tapped content's title, and a null value stays null and gets no title.
     */
    var extraData: ExtraData? = null

    fun setupView(context: Context) {
        this.context = context
        // Width fills the parent and height wraps the inflated card.
        setLayoutParams(
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        // Inflating with this as root attaches genre_view as a child, and that must happen before
        // GenreViewHolder looks up its views.
        inflate(context, R.layout.genre_view, this)
        viewHolder = GenreViewHolder(this)
    }

    /**
     * Decides what a tap on a bindContent tile opens. For "genre" it rebuilds a Genre from the
     * content and opens either that genre page or, when content.vertical is set, a vertical page.
     * For "collection" it logs a tracking event and may open the vertical named by content.value.
     * Any other sourceScreen, including null, does nothing.
     */
    private fun onContentClick(
        sourceScreen: String?,
        content: HomeContent,
        genreTileView: GenreTileView,
        view: View?
    ) {
        if (sourceScreen == "genre"){
            val genre = Genre(content.id)
            genre.name = content.title
            genre.color = content.color
            // When the 40-size image is null or empty, the next check falls back to the plain
            // content.image.
            genre.image = content.imageMeta?.size40

            if (genre.image.isNullOrEmpty()) {
                genre.image = content.image
            }

            if (content.vertical==null) {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_GENRE_PAGE",
                        genre,
                        "Search_Page",
                        extraData = genreTileView.extraData
                    )
                )
            } else {
                // A non-null vertical wins over the genre page, e.g. vertical "radio" opens the
                // radio vertical screen.
                genreTileView.openVerticalPage(content, content.vertical)
            }
        } else if(sourceScreen == "collection") {
            val vertical: String? = content.value
            if (genreTileView.extraData != null){
                genreTileView.extraData?.title = content.title
            }
            // Logged on every collection tap, before the branches below, even when nothing is then
            // opened; the segment name falls back to an empty string.
            val tracker = EventTracker.create()
            tracker.addProperty("segment name", extraData?.segmentName?:"")
            tracker.track("collection page opened")

            // For "livestream", an active LiveStreamChecker makes the tap only notify a pause
            // through LiveTrigger; otherwise the live list opens.
            if (content.value == "livestream") {
                if(LiveStreamChecker.isActive()){
                    LiveTrigger.notifyPause()
                } else {
                    genreTileView.openVerticalPage(content, vertical)
                }
            } else {
                // Other values open only when entitySubType is "page"; e.g. value "podcast" with
                // subtype "page" opens the podcast screen, and any other subtype opens nothing.
                if (content.entitySubType == "page") {
                    genreTileView.openVerticalPage(content, vertical)
                }
            }
        }
    }

    /**
     * Maps a vertical key to one navigation action. "podcast" and "music" share the podcast
     * screen. The radio, podcast/music, audiobook and audioseries branches also log
     * "vertical_page_opened" with a Home_* label and previousScreen "Home". A null or unlisted key
     * does nothing.
     */
    fun openVerticalPage(content: HomeContent?, vertical: String?) {
        when(vertical){
            "radio"            -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_VERTICALS_SCREEN",
                        "radio",
                        OpenIndexEvent.HOME_ACTIVITY,
                        "Home_Jelajah",
                        extraData = extraData
                    )
                )
                AnalyticsLogger.logEvent("vertical_page_opened",Bundle().apply {
                    putString("vertical","Home_Radio")
                    putString("previousScreen","Home")
                })
            }
            "livestream"       -> {
                // The live list opens through LiveTrigger rather than the EventBus, and the event
                // name and source label depend on the useNewLivePage preference.
                if(PrefUtils.useNewLivePage){
                    LiveTrigger.openViewAll("OPEN_LIVE_LIHAT_SEMUA_NEW", "Home_Jelajah", extraData)
                } else {
                    LiveTrigger.openViewAll("OPEN_LIVE_LIHAT_SEMUA", "Search", extraData)
                }
            }
            "podcast", "music" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_VERTICALS_SCREEN",
                        "podcast",
                        OpenIndexEvent.HOME_ACTIVITY,
                        "Home_Jelajah",
                        extraData = extraData
                    )
                )
                AnalyticsLogger.logEvent("vertical_page_opened",Bundle().apply {
                    putString("vertical","Home_Podcast")
                    putString("previousScreen","Home")
                })
            }
            "trendingepisode"  -> {
                // copy changes source to "search" only on a new object, so the stored extraData
                // keeps its own source; a null extraData stays null.
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_TRENDING_EPISODE",
                        "OPEN_TRENDING_EPISODE",
                        "Search",
                        extraData = extraData?.copy(source = "search")
                    )
                )
            }
            "topranking"       -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_TOP_RANKING",
                        "OPEN_TOP_RANKING",
                        "Search",
                        extraData = extraData?.copy(source = "search")
                    )
                )
            }
            "audiobook"        -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_VERTICALS_SCREEN",
                        "audiobook",
                        OpenIndexEvent.HOME_ACTIVITY,
                        "Home_Jelajah",
                        extraData = extraData
                    )
                )
                AnalyticsLogger.logEvent("vertical_page_opened",Bundle().apply {
                    putString("vertical","Home_Audiobook")
                    putString("previousScreen","Home")
                })
            }
            "audioseries"      -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_VERTICALS_SCREEN",
                        "audioseries",
                        OpenIndexEvent.HOME_ACTIVITY,
                        "Home_Jelajah",
                        extraData = extraData
                    )
                )
                AnalyticsLogger.logEvent("vertical_page_opened",Bundle().apply {
                    putString("vertical","Home_Audioseries")
                    putString("previousScreen","Home")
                })
            }
        }
    }

    /**
     * Fills the tile from a HomeContent; the click closure captures this content and the given
     * sourceScreen, so a later tap uses the values from the last bind.
     */
    fun bindContent(content: HomeContent, sourceScreen: String?){
        viewHolder.nameText.text = content.title
        // The color is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, such as a value without a leading #.
        if (!(content.color.isNullOrEmpty())) {
            viewHolder.tileCard.setCardBackgroundColor(
                Color.parseColor(
                    content.color
                )
            )
        }

        // The icon is made visible before loading starts, then hidden again when content.icon is
        // null or empty, so an image URL alone does not keep it shown.
        viewHolder.iconImage.visibility = View.VISIBLE
        // The size40 URL wins; ImageLoader.getImageUrl is consulted only when it is null, while an
        // empty string is still passed on.
        ImageLoader.loadImage(
            viewHolder.iconImage,
            content.imageMeta?.size40?:ImageLoader.getImageUrl(content),
            false,
            R.drawable.transparent,
            content.icon
        )
        viewHolder.iconImage.visibility = if (!content.icon.isNullOrEmpty()) View.VISIBLE else View.GONE

        viewHolder.tileCard.setOnClickListener { view -> onContentClick(sourceScreen, content, this@GenreTileView, view) }
    }

    /**
     * Holds the three child views found once in the inflated layout; each cast throws if its id is
     * missing or has another view type.
     */
    class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tileCard: CardView = view.findViewById(R.id.tile) as CardView
        val nameText: TextView = view.findViewById(R.id.genreName) as TextView
        val iconImage: ImageView = view.findViewById(R.id.genreIcon) as ImageView
    }

    /**
     * Fills the tile from a Genre. Unlike bindContent, the icon is loaded only when data.icon is
     * non-empty, from smallIcon, with 0 where bindContent passes a drawable resource, and taps go
     * to onGenreClick.
     */
    fun setData(data: Genre) {
        viewHolder.nameText.text = data.name
        if (!(data.color.isNullOrEmpty())) {
            viewHolder.tileCard.setCardBackgroundColor(
                Color.parseColor(
                    data.color
                )
            )
        }

        if (!data.icon.isNullOrEmpty()){
            ImageLoader.loadImage(
                viewHolder.iconImage,
                data.smallIcon,
                false,
                0,
                data.icon
            )
            viewHolder.iconImage.visibility = View.VISIBLE
        } else {
            viewHolder.iconImage.visibility = View.GONE
        }

        viewHolder.tileCard.setOnClickListener { view -> onGenreClick(data, view) }
    }
}
