/*
 * Shows one horizontal row for a home item, an episode, a channel or a search hit, and turns taps
 * on it into analytics logs, event-bus posts or navigator calls. The constructor stores the screen
 * names and inflates the layout, and the ViewHolder then caches its child views; every other
 * method works through that holder. A bind method (setData or bindSearchResult) fills the views
 * and sets click listeners, and each listener calls one of the on…Click handlers. Layout helpers
 * such as setForSearch and applyLayoutSizes change sizes and constraints, and loadImage rewrites
 * the cover card size each time it runs.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.enums.BadgeType
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Playlist
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.views.EqualizerView
import noice.app.views.SquareCardView
import org.greenrobot.eventbus.EventBus

/**
 * The only constructor shown calls initView, so ctx and viewHolder are set before any other method
 * can run on the instance.
 */
class HorizontalSegmentView : FrameLayout {

    private lateinit var ctx: Context
    /**
     * Set once by initView. It wraps this view itself, so its itemView is this
     * HorizontalSegmentView.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * The next three fields come from the constructor and are passed unchanged to Navigator when a
     * home item or episode is tapped.
     */
    private var screenName: String? = null
    private var sourceScreen: String? = null
    private var previousScreen: String? = null
    /**
     * Null until setExtraData is called. The click handlers read it when the tap happens, so it
     * has to be set before the user taps, not before binding.
     */
    private var extraData: ExtraData? = null

    constructor(context: Context, screenName: String?, sourceScreen: String?, previousScreen: String) : super(context) {
        this.screenName = screenName
        this.sourceScreen = sourceScreen
        this.previousScreen = previousScreen
        initView(context)
    }

    /**
     * Reads the screen fields from the view it is given rather than from this. Callers pass this,
     * so the values are the same.
     */
    fun onHomeContentClick(content: HomeContent, view: HorizontalSegmentView, v: View?) {
        Navigator.openHomeContent(
            content,
            view.screenName,
            view.sourceScreen,
            view.previousScreen ?: "",
            extra = view.extraData
        )
    }

    fun onContentClick(content: Content, view: HorizontalSegmentView, v: View?) {
        Navigator.openPodcastContent(
            content,
            view.screenName,
            view.sourceScreen,
            view.previousScreen,
            view.extraData
        )
    }

    /**
     * In select mode the only action is calling the listener; if the listener is null, the tap
     * does nothing. Otherwise it logs the click, reports it through postSearchClick and opens the
     * user page.
     */
    fun onUserClick(
        isSelect: Boolean, selectionListener: SelectionListener<SearchResult>?, content: SearchResult,
        user: User, view: HorizontalSegmentView, v: View?
    ) {
        // The select path skips analytics, keyboard hiding and navigation.
        if (isSelect) {
            selectionListener?.onItemSelected(content)
        } else {
            AnalyticsLogger.logSearchEvent(
                content.entityType,
                "search_click_user",
                "search_screen",
                user.displayName ?: "",
                0,
                ""
            )

            view.postSearchClick(user.id, content.entityType)
            EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", user.id, "Search_Page"))
        }
    }

    fun onPlaylistClick(content: SearchResult, playlist: Playlist, view: HorizontalSegmentView, v: View?) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_playlist",
            "search_screen",
            playlist.title ?: "",
            0,
            ""
        )

        // postSearchClick runs before the navigation event is posted, so the keyboard is hidden
        // and the search click is reported first.
        view.postSearchClick(playlist.id, content.entityType)
        EventBus.getDefault().post(OpenIndexEvent("OPEN_PLAY_LIST_PAGE", playlist.id, "Search_Page"))
    }

    fun onCatalogClick(content: SearchResult, catalog: Channel, view: HorizontalSegmentView, v: View?) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_catalog",
            "search_screen",
            catalog.title ?: "",
            0,
            ""
        )

        view.postSearchClick(catalog.id, content.entityType)
        // Picks the page event from the catalog type. A null or unknown type, such as "podcast",
        // falls through to the catalog page.
        when (catalog.type) {
            "audioseries" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", catalog.id, "Search_Page"))
            }
            "audiobook" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", catalog.id, "Search_Page"))
            }
            "radio" -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", catalog.id, "Search_Page"))
            }
            else -> {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", catalog.id, "Search_Page"))
            }
        }
    }

    fun onChannelClick(channel: Channel, v: View?) {

        AnalyticsLogger.logCatalogEvent(
            "catalog_page_clicked",
            channel.id,
            channel.title ?: "",
            "collection"
        )

        // Only two types get their own page here. Every other type, including "radio" and null,
        // opens the catalog page with the podcast-collection source.
        when (channel.type) {
            "audioseries" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_AUDIO_SERIES_PAGE",
                        channel.id,
                        "Audioseries_Collection_Page"
                    )
                )
            }
            "audiobook" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_AUDIO_BOOK_PAGE",
                        channel.id,
                        "Audiobook_Collection_Page"
                    )
                )
            }
            else -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CATALOG_PAGE",
                        channel.id,
                        "Podcast_Collection_Page"
                    )
                )
            }
        }
    }

    fun onSearchResultClick(content: SearchResult, v: View?) {
        // Posts only the result id, with code 113, and no analytics. It is wired to the cross
        // icon, which setForSearch shows only for type 2.
        EventBus.getDefault().post(EventMessage(content.id, 113))
    }

    fun onGenreClick(content: SearchResult, genre: Genre, view: HorizontalSegmentView, v: View?) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_genre",
            "search_screen",
            genre.name ?: "",
            0,
            ""
        )

        view.postSearchClick(genre.id, content.entityType)
        // Unlike the other search handlers, this one passes the whole Genre object in the event
        // instead of its id.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_GENRE_PAGE", genre, "Search_Page"))
    }

    /**
     * The logged title and the navigation id come from content.content, while the extra bundle
     * uses the episode argument. bindSearchResult passes content.content as the episode, so both
     * describe the same item.
     */
    fun onEpisodeClick(content: SearchResult, view: HorizontalSegmentView, episode: Content, v: View?) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_content",
            "search_screen",
            content.content?.title ?: "",
            0,
            "",
            Bundle().apply {
                putString("content_id", episode.id)
                // Falls back from catalogId to the nested catalog's id and then to "", so the
                // bundle always holds a string.
                putString("catalog_id", episode.catalogId ?: episode.catalog?.id ?: "")
            }
        )

        view.postSearchClick(content.content?.id, content.entityType)
        EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content.content?.id, "Search_Page"))
    }

    /**
     * Fills the row from one search hit and chooses the branch by entityType. The branch sets the
     * click listener, image, texts and badges. If the type is unknown or its nested object is
     * null, no branch runs, and the image, texts and listener left by an earlier binding stay in
     * place.
     */
    fun bindSearchResult(
        content: SearchResult,
        query: String? = null,
        isSelect: Boolean = false,
        selectionListener: SelectionListener<SearchResult>? = null
    ) {
        // The title colour and visibility are reset at the start because the user branch may hide
        // the title, and this method can run again on the same view.
        viewHolder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.white80))
        viewHolder.titleView.visibility = View.VISIBLE
        // Set for every entity type. The icon only shows once setForSearch(2) has made it visible.
        viewHolder.crossImage.setOnClickListener {
            onSearchResultClick(content, it)
        }

        when (content.entityType) {
            "user" -> {

                content.user?.let { user ->
                    viewHolder.contentLayout.setOnClickListener {
                        onUserClick(isSelect, selectionListener, content, user, this, it)
                    }

                    loadImage(
                        user.smallImage,
                        false,
                        R.drawable.ic_user_profile,
                        true,
                        user.originalImage
                    )

                    // For example, userName "ann" fills the title through the at_username string.
                    // An empty or null name hides the title and leaves only the display name in
                    // userNameView.
                    if (!user.userName.isNullOrEmpty()) {
                        viewHolder.titleView.text =
                            ctx.getString(R.string.at_username, user.userName)
                    } else {
                        viewHolder.titleView.visibility = View.GONE
                    }

                    // Each branch clears or sets the end drawable explicitly, so a verified tick
                    // from an earlier binding does not carry over to a non-verified user or
                    // another type.
                    if (user.isVerified == true) {
                        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_verified_tag,
                            0
                        )
                    } else {
                        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }

                    viewHolder.originExcView.visibility = View.GONE

                    viewHolder.userNameView.visibility = View.VISIBLE
                    viewHolder.userNameView.text = user.displayName
                    viewHolder.subTitleView.text = ctx.getString(R.string.profile)
                }
            }
            "genre" -> {
                content.genre?.let { genre ->
                    viewHolder.contentLayout.setOnClickListener {
                        onGenreClick(content, genre, this, it)
                    }


                    loadImage(
                        genre.smallImage,
                        false,
                        R.drawable.ic_thumb_square,
                        false,
                        genre.image
                    )

                    viewHolder.originExcView.visibility = View.GONE
                    viewHolder.titleView.text = genre.name
                    viewHolder.subTitleView.text = ctx.getString(R.string.genre)
                    viewHolder.userNameView.visibility = View.GONE
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            "catalog" -> {
                content.catalog?.let { catalog ->
                    viewHolder.contentLayout.setOnClickListener {
                        onCatalogClick(content, catalog, this, it)
                    }

                    // Audiobooks load through the narrow path, which switches the card from square
                    // to a fixed-width cover with wrap-content height.
                    val imageUrl = catalog.imageMeta?.size300
                    val isAudiobook = catalog.type == "audiobook"
                    loadImage(
                        imageUrl,
                        isAudiobook,
                        R.drawable.ic_thumb_square,
                        false,
                        ImageLoader.getImageUrl(catalog)
                    )

                    viewHolder.titleView.text = catalog.title
                    // The badge shows when the type is not livestream and source contains
                    // "exclusive" or "original" (case-sensitive) or "special" (any case). For
                    // example, "Special" shows as "SPECIAL", but "Exclusive" matches none of the
                    // three and hides the badge.
                    if (catalog.type != "livestream" &&
                        (catalog.source?.contains("exclusive") == true ||
                                catalog.source?.contains("original") == true ||
                                catalog.source?.contains("special", true) == true)
                    ) {
                        viewHolder.originExcView.text =
                            catalog.source?.uppercase()
                        viewHolder.originExcView.visibility = View.VISIBLE
                    } else {
                        viewHolder.originExcView.visibility = View.GONE
                    }

                    // Types with no case here, such as audioseries or livestream, leave the
                    // subtitle empty rather than keeping older text.
                    var subTitleText = ""
                    when (catalog.type) {
                        "podcast" -> {
                            subTitleText =
                                "Podcast ${Typography.middleDot} ${
                                    AppUtils.formatAuthorList(
                                        catalog.artists
                                    )
                                }"
                        }
                        "audiobook" -> {
                            // When there are no artists, the label is just "Storybook", with no
                            // trailing dot and no empty author list.
                            subTitleText = if (catalog.artists.isNullOrEmpty()) "Storybook" else
                                "Storybook ${Typography.middleDot} ${
                                    AppUtils.formatAuthorList(
                                        catalog.artists
                                    )
                                }"
                        }
                        "music" -> {
                            subTitleText = ctx.getString(R.string.music)
                        }
                        "radio" -> {
                            subTitleText = ctx.getString(R.string.radio)
                        }
                    }

                    viewHolder.subTitleView.text = subTitleText
                    viewHolder.userNameView.visibility = View.GONE
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            "content" -> {
                content.content?.let { episode ->
                    viewHolder.contentLayout.setOnClickListener {
                        onEpisodeClick(content, this, episode, it)
                    }

                    val imageUrl = episode.imageMeta?.size300

                    loadImage(
                        imageUrl,
                        false,
                        R.drawable.ic_thumb_square,
                        false,
                        ImageLoader.getImageUrl(episode)
                    )

                    viewHolder.titleView.text = episode.title

                    // Uses the same badge rule as catalogs, but reads the episode's nested
                    // catalog. If that catalog is null, every check fails and the badge is hidden.
                    if (episode.catalog?.type != "livestream" &&
                        (episode.catalog?.source?.contains("exclusive") == true ||
                                episode.catalog?.source?.contains("original") == true ||
                                episode.catalog?.source?.contains("special",
                                    true) == true)
                    ) {
                        viewHolder.originExcView.text = episode.catalog?.source?.uppercase()
                        viewHolder.originExcView.visibility = View.VISIBLE
                    } else {
                        viewHolder.originExcView.visibility = View.GONE
                    }

                    var subTitleText = ""
                    // Podcast and audioseries entries share the "Episode · duration · catalog"
                    // format, and audiobook uses "Chapter". Radio uses a formatted string
                    // resource, and any other catalogType leaves the subtitle empty.
                    when (episode.catalogType) {
                        "podcast" -> {
                            subTitleText =
                                "Episode ${Typography.middleDot} ${
                                    DateFormatter.formatDurationSeconds(
                                        episode.duration
                                    )
                                } ${Typography.middleDot} ${episode.catalogTitle}"
                        }
                        "audiobook" -> {
                            subTitleText =
                                "Chapter ${Typography.middleDot} ${
                                    DateFormatter.formatDurationSeconds(
                                        episode.duration
                                    )
                                } ${Typography.middleDot} ${episode.catalogTitle}"
                        }
                        "audioseries" -> {
                            subTitleText =
                                "Episode ${Typography.middleDot} ${
                                    DateFormatter.formatDurationSeconds(
                                        episode.duration
                                    )
                                } ${Typography.middleDot} ${episode.catalogTitle}"
                        }
                        "music" -> {
                            subTitleText = ctx.getString(R.string.music)
                        }
                        "radio" -> {
                            subTitleText = ctx.getString(
                                R.string.program_radio_name,
                                episode.catalogTitle
                            )
                        }
                    }

                    viewHolder.subTitleView.text = subTitleText
                    viewHolder.userNameView.visibility = View.GONE
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            "playlist" -> {

                content.playlist?.let { playlist ->

                    viewHolder.contentLayout.setOnClickListener {
                        onPlaylistClick(content, playlist, this, it)
                    }

                    // Unlike the other branches, a missing size300 is turned into "" here before
                    // it reaches ImageLoader.
                    val imageUrl = playlist.imageMeta?.size300 ?: ""

                    loadImage(
                        imageUrl,
                        false,
                        R.drawable.ic_thumb_square,
                        false,
                        ImageLoader.getImageUrl(playlist)
                    )

                    viewHolder.originExcView.visibility = View.GONE
                    viewHolder.titleView.text = playlist.title
                    viewHolder.subTitleView.text = ctx.getString(R.string.playlist)
                    viewHolder.userNameView.visibility = View.GONE
                    viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }

        // Runs after every branch has set its text, so the highlight applies to the final title
        // and username. Without a query, the texts stay plain.
        query?.let {
            AppUtils.highlightMatches(query, viewHolder.titleView)
            AppUtils.highlightMatches(query, viewHolder.userNameView)
        }
    }


    /**
     * Binds a home item and, when its playing flag is unset, works it out once from the player
     * host. The click opens the item through Navigator.
     */
    fun setData(content: HomeContent) {
        // Copies the catalog cover into the item's own imageMeta when its size300 is empty. This
        // changes the model object, so later bindings see the copied URL. If imageMeta is null,
        // the safe-call assignment is skipped and the URL stays null.
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }
        val imageUrl = content.imageMeta?.size300
        val isAudiobook = content.catalog?.type == "audiobook"

        loadImage(imageUrl, isAudiobook, R.drawable.ic_thumb_square, false, ImageLoader.getImageUrl(content))

        AppUtils.setTextWithIcon(viewHolder.titleView, content.title, content.showVideo, R
            .drawable.ic_video_filled)

        viewHolder.subTitleView.text = content.subTitle

        // isPlaying is computed only while it is null and is cached after that, so a later
        // playback change shows only if something resets or updates content.isPlaying. With no
        // player host, it defaults to false.
        if (content.isPlaying == null) {
            content.isPlaying = AppUtils.getPlayerHost(ctx)?.isContentPlaying(content) ?: false
        }
        // Home items use equalizerLayout and topEpisodeEqualizer. The Content overload drives
        // equalizerView instead.
        if (content.isPlaying == true) {
            viewHolder.equalizerLayout.visibility = View.VISIBLE
            viewHolder.topEpisodeEqualizer.startAnimation()
        } else {
            viewHolder.topEpisodeEqualizer.stopAnimation()
            viewHolder.equalizerLayout.visibility = View.GONE
        }
        viewHolder.itemView.setOnClickListener {
            onHomeContentClick(content, this, it)
        }

        // Compares against each BadgeType's badge value in turn. Any other value, including null,
        // hides the badge image.
        if (content.badge == BadgeType.EARLY_ACCESS.badge) {
            viewHolder.badgeImage.setVisibleOrGone(true)
            viewHolder.badgeImage.setImageResource(R.drawable.early_access_badge_big)
        } else if (content.badge == BadgeType.PREMIUM.badge) {
            viewHolder.badgeImage.setVisibleOrGone(true)
            viewHolder.badgeImage.setImageResource(R.drawable.ic_premium)
        } else if (content.badge == BadgeType.VIP.badge) {
            viewHolder.badgeImage.setVisibleOrGone(true)
            viewHolder.badgeImage.setImageResource(R.drawable.ic_vip_badge)
        } else {
            viewHolder.badgeImage.setVisibleOrGone(false)
        }
    }

    fun setExtraData(extraData: ExtraData) {
        this.extraData = extraData
    }

    /**
     * Besides setting the layout, this stores the type in the holder, where postSearchClick checks
     * it. Type 2 shows the cross icon and stops search clicks from being posted. Any other value
     * hides the cross.
     */
    fun setForSearch(type: Int) {
        viewHolder.searchType = type
        // Widens the content layout by changing its existing params object. The root view gets a
        // new FrameLayout params object that fills the width and wraps the height.
        val params = viewHolder.contentLayout.layoutParams
        params.width = LayoutParams.MATCH_PARENT
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (type == 2) {
            viewHolder.crossImage.visibility = View.VISIBLE
        } else {
            viewHolder.crossImage.visibility = View.GONE
        }
    }

    fun setFullWidthLayout() {
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        viewHolder.contentLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Switches to a fixed compact size: a 264 by 75 root and a 75-square image, and the title and
     * subtitle are chained to the middle. Because loadImage resets the card's width and height on
     * every call, binding after this method replaces the 75-square card size.
     */
    fun applyLayoutSizes() {
        val params = viewHolder.contentLayout.layoutParams
        params.width = ctx.resources.getDimensionPixelSize(R.dimen.dp264)
        this.layoutParams =
            LayoutParams(
                ctx.resources.getDimensionPixelSize(R.dimen.dp264),
                resources.getDimensionPixelSize(R.dimen.dp75)
            )

        // The cast throws ClassCastException if the layout places imageLayout outside a
        // ConstraintLayout.
        val imageParams = viewHolder.imageLayout.layoutParams as ConstraintLayout.LayoutParams
        imageParams.height = resources.getDimensionPixelSize(R.dimen.dp75)
        imageParams.width = resources.getDimensionPixelSize(R.dimen.dp75)

        // LayoutParams here means FrameLayout.LayoutParams, so this cast needs cardView's parent
        // to be a FrameLayout.
        val imageParamsCard = viewHolder.cardView.layoutParams as LayoutParams
        imageParamsCard.height = resources.getDimensionPixelSize(R.dimen.dp75)
        imageParamsCard.width = resources.getDimensionPixelSize(R.dimen.dp75)

        val chainToCenter = intArrayOf(R.id
            .title, R.id.subTitle)
        // Cloning first keeps the layout's existing constraints. Only the connections set below
        // are changed, and nothing takes effect until applyTo.
        val set = ConstraintSet()
        set.clone(viewHolder.contentLayout)
        set.connect(R.id.title, ConstraintSet.END, R.id.cross, ConstraintSet.START)
        // The packed chain keeps the title and subtitle together and centres the pair vertically
        // between the parent's top and bottom.
        set.createVerticalChain(
            ConstraintSet
                .PARENT_ID,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            chainToCenter,
            null,
            ConstraintSet.CHAIN_PACKED
        )
        // contentHorizontalSegment is contentLayout's own id, so this ties the subtitle's bottom
        // to the parent's bottom.
        set.connect(
            R.id.subTitle,
            ConstraintSet.BOTTOM,
            R.id.contentHorizontalSegment,
            ConstraintSet.BOTTOM
        )
        // Must stay after every connect and chain call. Changes made to the set after this point
        // would not reach the views.
        set.applyTo(viewHolder.contentLayout)

        viewHolder.titleView.maxLines = 2
        viewHolder.titleView.ellipsize = TextUtils.TruncateAt.END

        // getDimension already turns the sp resource into pixels, so COMPLEX_UNIT_PX applies it
        // without scaling it a second time.
        viewHolder.titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            viewHolder.titleView.resources.getDimension(R.dimen.sp12)
        )

        viewHolder.subTitleView.maxLines = 2
        viewHolder.subTitleView.ellipsize = TextUtils.TruncateAt.END

        viewHolder.subTitleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, viewHolder.subTitleView.resources.getDimension(R
                .dimen.sp12)
        )
        // The margin is set after applyTo, which writes the set's own margins into the child
        // params. Setting it earlier would let the set overwrite it.
        val layouParams = viewHolder.subTitleView.layoutParams as ConstraintLayout.LayoutParams


        layouParams.setMargins(0,ctx.resources.getDimensionPixelSize(R.dimen.dp5),0,0)
        viewHolder.dividerView.visibility=View.GONE
    }

    /**
     * Sizes the cover card on every call, then hands loading to ImageLoader with originalUrl as
     * the fallback source. Callers that use ImageLoader.loadUrl directly, such as the Content and
     * Channel setData overloads, skip this resizing and keep whatever card size was set before.
     */
    fun loadImage(
        url: String?, isNarrow: Boolean = false, defaultRes:
        Int = R.drawable.ic_thumb_square, isRounded: Boolean = false, originalUrl: String?
    ) {
        // Narrow covers keep their own aspect ratio instead of a square card
        if (isNarrow) {
            viewHolder.cardView.setSquare(false)
            viewHolder.cardView.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp36)
            viewHolder.cardView.layoutParams.height = LayoutParams.WRAP_CONTENT
        } else {
            viewHolder.cardView.setSquare(true)
            viewHolder.cardView.layoutParams.width = LayoutParams.MATCH_PARENT
            viewHolder.cardView.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
        }

        ImageLoader.loadUrl(viewHolder.coverImage, url, isRounded, defaultRes, originalUrl)
    }

    /**
     * ctx has to be stored before inflate, and ViewHolder has to be created after it. The holder's
     * non-null fields look up children of this view, and that lookup fails if the layout is not
     * yet attached.
     */
    fun initView(context: Context) {
        this.ctx = context
        inflate(context, R.layout.content_horizontal_segment, this)
        viewHolder = ViewHolder(this)
    }

    /**
     * The keyboard is always hidden. The event is posted with code 114 unless setForSearch(2) was
     * called; the default searchType of -1 still posts.
     */
    fun postSearchClick(id: String?, type: String?) {
        AppUtils.hideKeyboardForView(this)
        if (viewHolder.searchType != 2) {
            EventBus.getDefault().post(EventMessage(SearchEventRequest(id, type), 114))
        }
    }

    /**
     * Binds an episode, fills in an empty cover from its catalog in the same way as the
     * HomeContent overload, and sets a root click that opens it through Navigator.
     */
    fun setData(content: Content) {
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }
        ImageLoader.loadUrl(
            viewHolder.coverImage,
            content.imageMeta?.size300,
            placeholderResourceId = R.drawable.ic_thumb_square,
            placeHolderUrl = ImageLoader.getImageUrl(content)
        )
        AppUtils.setTextWithIcon(viewHolder.titleView, content.title, content.showVideo, R.drawable.ic_video_filled)

        viewHolder.subTitleView.text = content.description

        // This is a case-insensitive substring test on the current playbackId. For example, id
        // "ab12" matches playbackId "AB12". When it matches, isPlaying takes
        // PlaybackState.isActive; otherwise the existing flag is kept.
        if (content.id?.let { PlaybackState.playbackId.contains(it, true) } == true) {
            content.isPlaying = PlaybackState.isActive
        }
        if (content.isPlaying) {
            viewHolder.equalizerView.startAnimation()
            viewHolder.equalizerView.visibility = View.VISIBLE
        } else {
            viewHolder.equalizerView.stopAnimation()
            viewHolder.equalizerView.visibility = View.GONE
        }
        viewHolder.itemView.setOnClickListener {
            onContentClick(content, this, it)
        }
    }


    /**
     * Binds a channel without touching the equalizers or badge image, so those keep their state
     * from any earlier binding on this view.
     */
    fun setData(channel: Channel) {
        ImageLoader.loadUrl(
            viewHolder.coverImage,
            channel.imageMeta?.size300,
            placeholderResourceId = R.drawable.ic_thumb_square,
            placeHolderUrl = ImageLoader.getImageUrl(channel)
        )

        viewHolder.titleView.text = channel.title

        // Both counts go through formatKiloCount before they are put into the
        // no_episode_no_followers template.
        viewHolder.subTitleView.text =
            ctx.getString(R.string.no_episode_no_followers, AppUtils
                .formatKiloCount
                    (channel.meta?.contentCount), AppUtils.formatKiloCount(channel
                .meta?.aggregations?.followers))

        // This overload puts the click on contentLayout, while the HomeContent and Content
        // overloads put it on itemView, the root.
        viewHolder.contentLayout.setOnClickListener {
            onChannelClick(channel, it)
        }

        // Uses the same badge rule as the search catalog branch: no livestreams, and
        // case-sensitive "exclusive" or "original" or any-case "special".
        if (channel.type != "livestream" &&
            (channel.source?.contains("exclusive") == true ||
                    channel.source?.contains("original") == true ||
                    channel.source?.contains("special", true) == true)
        ) {
            viewHolder.originExcView.text = channel.source?.uppercase()
            viewHolder.originExcView.visibility = View.VISIBLE
        } else {
            viewHolder.originExcView.visibility = View.GONE
        }

    }

    /**
     * Caches the child views of the inflated layout once, so binds and layout helpers can reach
     * them without looking them up again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage: ImageView = view.findViewById(R.id.coverImage)
        val crossImage: ImageView = view.findViewById(R.id.cross)
        val titleView: TextView = view.findViewById(R.id.title)
        val userNameView: TextView = view.findViewById(R.id.text_user_name)
        val subTitleView: TextView = view.findViewById(R.id.subTitle)
        val contentLayout: ConstraintLayout = view.findViewById(R.id.contentHorizontalSegment)
        val equalizerView: EqualizerView = view.findViewById(R.id.equalizer)
        val cardView: SquareCardView = view.findViewById(R.id.imageCard)
        /**
         * This is the one mutable field. setForSearch writes it and postSearchClick reads it, and
         * it starts at -1, so search clicks are posted by default.
         */
        var searchType: Int = -1
        val originExcView: TextView = view.findViewById(R.id.origExc)
        val imageLayout: FrameLayout = view.findViewById(R.id.imageLayout)
        val badgeImage: ImageView = view.findViewById(R.id.image_noice_original)
        val equalizerLayout: RelativeLayout = view.findViewById(R.id.relative_equalizer)
        val topEpisodeEqualizer: EqualizerView = view.findViewById(R.id.equalizer_top_episode)
        val dividerView:View=view.findViewById(R.id.view_divider)


    }
}
