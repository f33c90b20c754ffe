/*
 * Renders one list row for search results, home widgets, episode lists or collection channels, and
 * turns taps on it into analytics logs, EventBus posts or Navigator calls. Each constructor
 * inflates the layout and builds a ViewHolder that caches the child views. A caller then uses one
 * bind entry point: bindSearchResult for a SearchResult, or one of the three setData overloads.
 * The bind fills text, image and badges and installs click listeners, and the click handlers later
 * read this view's state when the tap happens. That state comes from the four-argument
 * constructor, setExtraData and setForSearch, so it should be set before the user can tap.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.ImageMeta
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
import org.greenrobot.eventbus.EventBus

class SearchResultView : FrameLayout {
    /**
     * Built in initView right after inflation, so every bind and click handler can rely on it
     * being set once either constructor has finished.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * The constructor's context, used for dimensions, colours, strings and for finding the
     * activity that hosts the badge dialog.
     */
    private lateinit var ctx: Context
    /**
     * Holds the dialog most recently created by onCreatorBadgeClick; each badge tap replaces it.
     */
    private var badgeDialog: BadgeDialog? = null
    /**
     * Only the four-argument constructor fills this field and the next two. Otherwise they stay
     * empty strings. onHomeContentClick and onContentClick forward them to Navigator.
     */
    private var sourceId: String? = ""
    private var sourceName: String? = ""
    private var previousScreen: String? = ""
    /**
     * Stays null until setExtraData is called. Most OpenIndexEvent posts attach it, and they read
     * it at tap time, not at bind time.
     */
    private var extraData: ExtraData? = null

    /**
     * Leaves the source fields at their empty-string defaults.
     */
    constructor(context: Context) : super(context) {
        this.initView(context)

    }

    /**
     * The source fields are assigned before initView, although nothing in initView reads them.
     */
    constructor(context: Context, sourceId: String?, sourceName: String?, prevoiusScreen: String) : super(context) {
        this.sourceId = sourceId
        this.sourceName = sourceName
        this.previousScreen = prevoiusScreen
        this.initView(context)
    }

    /**
     * Listeners read this field when tapped, so a call made after binding still reaches the next
     * click.
     */
    fun setExtraData(extraData: ExtraData) {
        this.extraData = extraData
    }

    /**
     * The inflate call attaches search_view to this FrameLayout. The inflate must come before the
     * ViewHolder is built, because the ViewHolder runs all its findViewById lookups in its
     * initialisers.
     */
    private fun initView(context: Context) {
        this.ctx = context
        inflate(context, R.layout.search_view, this)
        this.viewHolder = ViewHolder(this)
    }

    /**
     * Always hides the keyboard. It then posts an EventMessage that wraps the clicked id and
     * entity type with code 114. searchMode starts at -1, so the event is posted unless
     * setForSearch(2) has been called.
     */
    private fun postSearchEvent(id: String?, entityType: String?) {
        AppUtils.hideKeyboardForView(this)
        // search mode 2 does not report the clicked result
        if (viewHolder.searchMode != 2) {
            EventBus.getDefault().post(
                EventMessage(
                    SearchEventRequest(
                        id,
                        entityType
                    ), 114
                )
            )
        }
    }

    /**
     * Sizes the image card and picks a resize spec by whether entityType counts as audio, then
     * loads the image with a fallback placeholder. Audio types get a 36dp-wide card whose height
     * wraps, with the "compressed" spec. Every other type gets a 48dp square with "300x300".
     */
    private fun loadImage(
        coverImageUrl: String?,
        entityType: String?,
        placeHolder: Int? = null,
        rawUrl: Boolean = false
    ) {

        val isAudio = AppUtils.isAudioType(entityType)
        // Filled in both branches. A null cover URL is passed to the resizer as an empty string.
        var resolvedUrl: String? = ""
        if (isAudio) {
            viewHolder.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp36)
            viewHolder.imageCard.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            resolvedUrl = ImageLoader.resizeImageUrl(
                coverImageUrl ?: "",
                "compressed"
            )
        } else {
            viewHolder.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
            viewHolder.imageCard.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp48)
            resolvedUrl = ImageLoader.resizeImageUrl(
                coverImageUrl ?: "",
                "300x300"
            )
        }

        // With rawUrl set, the URL goes through unchanged and the resized URL computed above is
        // dropped. Only the user branch of bindSearchResult passes true, for profile thumbnails.
        val imageUrl = if (rawUrl) {
            coverImageUrl
        } else {
            resolvedUrl
        }
        // An explicit placeholder wins. Otherwise audio items get the audiobook default drawable
        // and everything else gets the generic thumbnail.
        var placeholderId = placeHolder
        if (placeHolder == null) {
            placeholderId = if (isAudio) {
                R.drawable.ic_audiobook_default
            } else {
                R.drawable.ic_thumb_default
            }
        }
        // The original cover URL is passed as the last argument, even when imageUrl is the resized
        // form.
        ImageLoader.loadUrl(
            viewHolder.coverImage,
            imageUrl,
            rawUrl,
            placeholderId,
            coverImageUrl
        )
    }

    /**
     * Binds one SearchResult by its entityType: catalog, content, playlist, user or genre. For any
     * other value, or when the matching nested object is null, no branch runs. The title,
     * subtitle, image and contentLayout listener then keep whatever an earlier bind left. position
     * is zero-based and gets reported one-based. highlight doubles as the logged search term.
     */
    fun bindSearchResult(
        content: SearchResult,
        highlight: String? = null,
        isSelectionAllowed: Boolean = false,
        selectionListener: SelectionListener<SearchResult>? = null,
        trackSearch: Boolean = false,
        position: Int = -1,
        filterName: String? = null,
        totalCount: Int = 0
    ) {
        // These resets undo changes that only some branches make, such as the hidden title and the
        // shown badges of the user branch. Without them a row rebound from a user to a catalog
        // would keep the user's icons.
        viewHolder.titleView.setTextColor(ContextCompat.getColor(ctx, R.color.white80))
        viewHolder.titleView.visibility = View.VISIBLE
        viewHolder.nPlusIcon.visibility = View.GONE
        viewHolder.verifiedIcon.visibility = View.GONE
        viewHolder.vipIcon.visibility = View.GONE

        // Both listeners are set for every entity type. The cross icon is only visible in search
        // mode 2, and the badge icon only after the user branch shows it.
        viewHolder.crossIcon.setOnClickListener { onEventClick(content, it) }
        viewHolder.nPlusIcon.setOnClickListener { onCreatorBadgeClick(content, this, it) }
        when (content.entityType) {
            "catalog" -> {
                content.catalog?.let {
                    viewHolder.contentLayout.setOnClickListener { view ->
                        onCatalogClick(content, it, trackSearch, this, highlight, position, totalCount, filterName, view)
                    }
                    // When size300 is missing, a new ImageMeta is built from the plain image
                    // field. This overwrites the model's imageMeta, so later binds of the same
                    // object take the fast path.
                    if (it.imageMeta?.size300.isNullOrEmpty()) {
                        it.imageMeta = ImageMeta(it.image, null, null, null)
                    }
                    loadImage(it.imageMeta?.size300, it.type)
                    viewHolder.titleView.text = it.title

                    // The badge shows when the type is not livestream and the source equals
                    // "exclusive" or "original" exactly, or "special" in any case. The text is
                    // upper-cased with Locale.ROOT so device locale rules cannot change it. For
                    // example, "Special" shows "SPECIAL", while "Exclusive" fails the
                    // case-sensitive checks and hides the badge.
                    if (it.type != "livestream"
                        && (it.source.equals("exclusive")
                                || it.source.equals("original")
                                || it.source.equals("special", true))) {
                        viewHolder.originalExclusiveView.text = it.source?.uppercase(Locale.ROOT)
                        viewHolder.originalExclusiveView.visibility = View.VISIBLE
                    } else {
                        viewHolder.originalExclusiveView.visibility = View.GONE
                    }
                    // Builds the subtitle from the catalog type. For example, a podcast becomes
                    // "Podcast · " followed by the formatted artist list. An audiobook with no
                    // artists shows only its label, without the separator. Unknown types get an
                    // empty subtitle.
                    val source = when (it.type) {
                        "podcast" -> {
                            "Podcast \u00b7 " + AppUtils.formatAuthorList(it.artists)
                        }
                        "radio" -> {
                            ctx.getString(R.string.radio)
                        }
                        "music" -> {
                            ctx.getString(R.string.music)
                        }
                        "audiobook" -> {
                            if (it.artists.isNullOrEmpty()) "Noicebook" else "Noicebook \u00b7 " + AppUtils.formatAuthorList(it.artists)
                        }
                        "audioseries" -> {
                            "Audioseries \u00b7 " + AppUtils.formatAuthorList(it.artists)
                        }
                        else -> {
                            ""
                        }
                    }

                    viewHolder.subTitleView.text = source
                    // Only the user branch shows the display-name line, so every other branch
                    // hides it.
                    viewHolder.userNameView.visibility = View.GONE

                }
            }
            "content" -> {
                content.content?.let {
                    viewHolder.contentLayout.setOnClickListener { view ->
                        onSearchContentClick(content, trackSearch, this, it, highlight, position, totalCount, filterName, view)
                    }
                    // Same size300 fallback as the catalog branch, written into the episode's own
                    // imageMeta.
                    if (it.imageMeta?.size300.isNullOrEmpty()) {

                        it.imageMeta = ImageMeta(it.image, null, null, null)
                    }
                    // Sizing follows the parent catalog's type, so an audiobook chapter gets the
                    // narrow audio card.
                    loadImage(it.imageMeta?.size300, it.catalogType)
                    viewHolder.titleView.text = it.title

                    // The badge reads the parent catalog. If catalog is null, the type check
                    // passes, but every source comparison is false on a null receiver, so the
                    // badge is hidden.
                    if (it.catalog?.type != "livestream"
                        && (it.catalog?.source.equals("exclusive")
                                || it.catalog?.source.equals("original")
                                || it.catalog?.source.equals("special", true))) {
                        viewHolder.originalExclusiveView.text = it.catalog?.source?.uppercase(Locale.ROOT)
                        viewHolder.originalExclusiveView.visibility = View.VISIBLE
                    } else {
                        viewHolder.originalExclusiveView.visibility = View.GONE
                    }
                    // Duration-bearing subtitles join the kind label, the formatted duration and
                    // the catalog title with middle dots. For example, a podcast episode reads
                    // "Episode · <duration> · <catalog title>". Radio instead passes the catalog
                    // title into a string resource.
                    val source = when (it.catalogType) {
                        "podcast" -> {
                            "Episode \u00b7 " + DateFormatter.formatDurationSeconds(it.duration) + " \u00b7 " + it.catalogTitle
                        }
                        "audiobook" -> {
                            "Chapter \u00b7 " + DateFormatter.formatDurationSeconds(it.duration) + " \u00b7 " + it.catalogTitle
                        }
                        "radio" -> {
                            ctx.getString(R.string.program_radio_name, it.catalogTitle)
                        }
                        "music" -> {
                            ctx.getString(R.string.music)
                        }
                        "audioseries" -> {
                            "Episode \u00b7 " + DateFormatter.formatDurationSeconds(it.duration) + " \u00b7 " + it.catalogTitle
                        }
                        else -> {
                            ""
                        }
                    }
                    viewHolder.subTitleView.text = source
                    viewHolder.userNameView.visibility = View.GONE

                }
            }
            "playlist" -> {
                content.playlist?.let {
                    viewHolder.contentLayout.setOnClickListener { view ->
                        onPlaylistClick(content, it, trackSearch, this, highlight, position, totalCount, filterName, view)
                    }
                    if (it.imageMeta?.size300.isNullOrEmpty()) {
                        it.imageMeta = ImageMeta(it.image, null, null, null)
                    }
                    // Passes the entity type "playlist" to loadImage, not a catalog type.
                    loadImage(it.imageMeta?.size300, content.entityType)
                    viewHolder.originalExclusiveView.visibility = View.GONE
                    viewHolder.titleView.text = it.title
                    viewHolder.subTitleView.text = ctx.getString(R.string.playlist)
                    viewHolder.userNameView.visibility = View.GONE
                }
            }
            "user" -> {
                content.user?.let {
                    viewHolder.contentLayout.setOnClickListener { view ->
                        onSearchUserClick(isSelectionAllowed, selectionListener, content, it, trackSearch, this, highlight, position, totalCount, filterName, view)
                    }
                    // Profile images go through unresized (rawUrl true) with the profile
                    // placeholder.
                    loadImage(it.smallImage, content.entityType, R.drawable.ic_user_profile, true)
                    // A user without a username loses the title line. The reset at the top of this
                    // method makes it visible again on the next bind.
                    if (it.userName.isNullOrEmpty()) {
                        viewHolder.titleView.visibility = View.GONE
                    } else {
                        viewHolder.titleView.text =
                            ctx.getString(R.string.at_username, it.userName)
                    }
                    // Any creator profile earns a badge. It is the N+ icon when nPlusBadge is true
                    // and the creator icon otherwise. onCreatorBadgeClick repeats the same test to
                    // pick the dialog type.
                    if (it.creatorProfile != null) {
                        if (it.creatorProfile?.nPlusBadge.isTrue()) {
                            viewHolder.nPlusIcon.setImageResource(R.drawable.ic_n_plus_badge)
                        } else {
                            viewHolder.nPlusIcon.setImageResource(R.drawable.ic_noicemaker_badge)
                        }
                        viewHolder.nPlusIcon.visibility = View.VISIBLE
                    } else {
                        viewHolder.nPlusIcon.visibility = View.GONE
                    }
                    // The verified and VIP icons are set in both directions here, even though the
                    // top of the method already hid them.
                    if (it.isVerified.isTrue()) {
                        viewHolder.verifiedIcon.setVisibleOrGone(true)
                    } else {
                        viewHolder.verifiedIcon.setVisibleOrGone(false)
                    }
                    if (it.isSubscribed.isTrue()) {
                        viewHolder.vipIcon.setVisibleOrGone(true)
                    } else {
                        viewHolder.vipIcon.setVisibleOrGone(false)
                    }
                    viewHolder.originalExclusiveView.visibility = View.GONE
                    // Only this branch shows the second text line, filled with the display name.
                    viewHolder.userNameView.visibility = View.VISIBLE
                    viewHolder.userNameView.text = it.displayName
                    viewHolder.subTitleView.text = ctx.getString(R.string.profile)
                }
            }
            "genre" -> {
                content.genre?.let {
                    viewHolder.contentLayout.setOnClickListener { view ->
                        onGenreClick(content, it, trackSearch, this, highlight, position, totalCount, filterName, view)
                    }
                    // The genre image is loaded with the entity type "genre", so the placeholder
                    // and card size follow whatever isAudioType returns for it.
                    loadImage(it.image, content.entityType)
                    viewHolder.originalExclusiveView.visibility = View.GONE
                    viewHolder.titleView.text = it.name
                    viewHolder.subTitleView.text = ctx.getString(R.string.genre)
                    viewHolder.userNameView.visibility = View.GONE
                }
            }
        }

        // Both views are highlighted whenever a term is given, even when the name line is hidden.
        if (highlight != null) {
            AppUtils.highlightMatches(highlight, viewHolder.titleView)
            AppUtils.highlightMatches(highlight, viewHolder.userNameView)
        }
    }

    /**
     * Binds a home widget item. Unlike the search binds, it shows playback through equalizerLayout
     * and topEqualizerView, marks sources with originalIcon rather than the text badge, and
     * listens on the whole row.
     */
    fun setData(content: HomeContent) {
        // A two-step image fallback. First, imageMeta is rebuilt from the plain image. If that
        // still leaves size300 empty, the catalog's size300 or the image is copied in. For
        // example, with a null image and a catalog size300 of "a.jpg", step one creates an empty
        // ImageMeta and step two sets size300 to "a.jpg".
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta = ImageMeta(content.image, null, null, null)
        }
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300 ?: content.image
        }
        loadImage(content.imageMeta?.size300, content.catalog?.type)
        viewHolder.titleView.text = content.title
        viewHolder.subTitleView.text = content.subTitle
        // The playback id is compared ignoring case. Only a match updates isPlaying from
        // PlaybackState.isActive, so other rows keep their stored flag.
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        // isPlaying is nullable here, and the comparison with true treats null as not playing.
        if (content.isPlaying == true) {
            viewHolder.equalizerLayout.visibility = View.VISIBLE
            viewHolder.topEqualizerView.startAnimation()
        } else {
            viewHolder.topEqualizerView.stopAnimation()
            viewHolder.equalizerLayout.visibility = View.GONE
        }

        // The listener sits on the whole row view, not on contentLayout as in the search binds.
        viewHolder.itemView.setOnClickListener {
            onHomeContentClick(content, this, it)
        }
        // Uses the item's category rather than a catalog type for the livestream exclusion. The
        // source comparisons follow the same rules as bindSearchResult.
        if ((content.category != "livestream")
            && (content.source.equals("exclusive")
                    || content.source.equals("original")
                    || content.source.equals("special", true))) {
            viewHolder.originalIcon.visibility = View.VISIBLE
        } else {
            viewHolder.originalIcon.visibility = View.GONE
        }
    }

    /**
     * Binds an episode row. The cover is loaded directly, without loadImage, so the card keeps its
     * layout size and size500 is used as the placeholder URL. The size300 fallback writes into
     * imageMeta only when one already exists.
     */
    fun setData(content: Content) {
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }
        ImageLoader.loadUrl(viewHolder.coverImage, content.imageMeta?.size300, placeholderResourceId = R.drawable.ic_thumb_square, placeHolderUrl = content.imageMeta?.size500)
        viewHolder.titleView.text = content.title
        viewHolder.subTitleView.text = content.description
        // Same case-insensitive playback sync as the HomeContent overload, but this toggles the
        // row's own equalizerView.
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        if (content.isPlaying) {
            viewHolder.equalizerView.startAnimation()
            viewHolder.equalizerView.visibility = View.VISIBLE
        } else {
            viewHolder.equalizerView.stopAnimation()
            viewHolder.equalizerView.visibility = View.GONE
        }

        // Episode taps go to Navigator through onContentClick, with no search analytics.
        viewHolder.itemView.setOnClickListener {
            onContentClick(content, this, it)
        }
        if ((content.catalog?.type != "livestream")
            && (content.catalog?.source.equals("exclusive")
                    || content.catalog?.source.equals("original")
                    || content.catalog?.source.equals("special", true))) {
            // Same badge rule as the search binds, driven by the episode's parent catalog.
            viewHolder.originalExclusiveView.text = content.catalog?.source?.uppercase(Locale.ROOT)
            viewHolder.originalExclusiveView.visibility = View.VISIBLE
        } else {
            viewHolder.originalExclusiveView.visibility = View.GONE
        }
    }

    /**
     * Binds a collection channel. Its subtitle passes the episode count and follower count, both
     * formatted by formatKiloCount, into a single string resource. Its taps route through
     * onChannelClick.
     */
    fun setData(channel: Channel) {
        ImageLoader.loadUrl(viewHolder.coverImage, channel.imageMeta?.size300, placeholderResourceId = R.drawable.ic_thumb_square, placeHolderUrl = channel.imageMeta?.size300)
        viewHolder.titleView.text = channel.title
        viewHolder.subTitleView.text = ctx.getString(R.string.no_episode_no_followers, AppUtils.formatKiloCount(channel.meta?.contentCount), AppUtils.formatKiloCount(channel.meta?.aggregations?.followers))
        viewHolder.contentLayout.setOnClickListener { onChannelClick(channel, it) }
        if ((channel.type != "livestream")
            && (channel.source.equals("exclusive")
                    || channel.source.equals("original")
                    || channel.source.equals("special", true))) {
            viewHolder.originalExclusiveView.text = channel.source?.uppercase(Locale.ROOT)
            viewHolder.originalExclusiveView.visibility = View.VISIBLE
        } else {
            viewHolder.originalExclusiveView.visibility = View.GONE
        }
    }

    /**
     * Switches the row to search layout: contentLayout's width becomes MATCH_PARENT and the row
     * itself fills the width with wrapping height. Mode 2 shows the cross icon and also stops
     * postSearchEvent from posting, so this must run before taps to take effect.
     */
    fun setForSearch(searchMode: Int) {
        viewHolder.searchMode = searchMode

        val relative = viewHolder.contentLayout.layoutParams
        relative.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (searchMode == 2) {
            viewHolder.crossIcon.visibility = View.VISIBLE
        } else {
            viewHolder.crossIcon.visibility = View.GONE
        }
    }

    /**
     * Wraps this view as a RecyclerView.ViewHolder so its child lookups happen once. Every field
     * except searchMode is fixed at construction.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage = itemView.findViewById<ImageView>(R.id.coverImage)
        val verifiedIcon = itemView.findViewById<ImageView>(R.id.imgVerified)
        val nPlusIcon = itemView.findViewById<ImageView>(R.id.imgNplus)
        val vipIcon = itemView.findViewById<ImageView>(R.id.imgVip)
        val crossIcon = itemView.findViewById<ImageView>(R.id.cross)
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val userNameView = itemView.findViewById<TextView>(R.id.text_user_name)
        val subTitleView = itemView.findViewById<TextView>(R.id.subTitle)
        val contentLayout =
            itemView.findViewById<ConstraintLayout>(R.id.contentHorizontalSegment)
        val equalizerView = itemView.findViewById<EqualizerView>(R.id.equalizer)
        val imageCard= itemView.findViewById<CardView>(R.id.imageCard)
        /**
         * Starts at -1 and is changed only by setForSearch. postSearchEvent reads it on every tap.
         */
        var searchMode = -1
        val originalExclusiveView = itemView.findViewById<TextView>(R.id.origExc)
        val originalIcon = itemView.findViewById<ImageView>(R.id.image_noice_original)
        val equalizerLayout = itemView.findViewById<RelativeLayout>(R.id.relative_equalizer)
        val topEqualizerView = itemView.findViewById<EqualizerView>(R.id.equalizer_top_episode)
    }

    /**
     * Handles a catalog tap. It always logs a search click with the catalog title. It adds a
     * detailed search_result_clicked event only when trackSearch is set. It then posts the search
     * event and finally an open-page event chosen by catalog type.
     */
    private fun onCatalogClick(
        content: SearchResult,
        catalog: Channel,
        trackSearch: Boolean,
        view: SearchResultView,
        higlightTerm: String?,
        position: Int, totalReturnedItems: Int,
        filterName: String?,
        rootView: View
    ) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_catalog",
            "search_screen", catalog.title ?: "", 0, ""
        )
        if (trackSearch) {
            val bundle = Bundle()
            bundle.putString("searchTerm", higlightTerm ?: "")
            // Converts the zero-based adapter position to one-based. For example, the first row
            // (0) is logged as 1, and the default -1 is logged as 0.
            bundle.putInt("position", position+1)
            bundle.putInt("totalReturnedItems", totalReturnedItems)
            // A null or empty filter name is logged as "all".
            bundle.putString("filterName", if (!filterName.isNullOrEmpty()) filterName else "all")
            bundle.putString("entityId", catalog.id ?: "")
            bundle.putString("title", catalog.title ?: "")
            bundle.putString("entityType", content.entityType)
            AnalyticsLogger.logEvent("search_result_clicked",bundle)
        }
        postSearchEvent(catalog.id, content.entityType)
        // Maps the catalog type to a page action. Any type not listed, podcast included, opens the
        // generic catalog page.
        when (catalog.type) {
            "audioseries" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_AUDIO_SERIES_PAGE", catalog.id,
                        "Search_Page"
                    )
                )
            }
            "audiobook" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_AUDIO_BOOK_PAGE", catalog.id,
                        "Search_Page", extraData = extraData
                    )
                )
            }
            "radio" -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_RADIO_PAGE", catalog.id,
                        "Search_Page", extraData = extraData
                    )
                )
            }
            else -> {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CATALOG_PAGE", catalog.id,
                        "Search_Page", extraData = extraData
                    )
                )
            }
        }
    }

    /**
     * Opens a home item through Navigator, using the fields from the four-argument constructor. A
     * null previousScreen becomes an empty string.
     */
    private fun onHomeContentClick(
        content: HomeContent,
        view: SearchResultView,
        rootView: View
    ) {

        Navigator
            .openHomeContent(
            content = content,
            section = view.sourceId,
            widgetTitle = view.sourceName,
            previousScreen = view.previousScreen ?: "",
                extra = view.extraData
            )
    }

    /**
     * Handles an episode tap in search. The analytics call carries an extra bundle whose
     * catalog_id falls back from catalogId to catalog.id to an empty string. The rest follows
     * onCatalogClick, ending with a content page event for the episode id.
     */
    private fun onSearchContentClick(
        content: SearchResult,
        trackSearch: Boolean,
        view: SearchResultView,
        contentData: Content,
        higlightTerm: String?,
        position: Int,
        totalReturnedItems: Int,
        filterName: String?,
        rootView: View
    ) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_content",
            "search_screen", content.content?.title ?: "", 0, ""
        , Bundle().apply {
            putString("content_id",contentData.id)
            putString("catalog_id", contentData.catalogId ?: contentData.catalog?.id ?: "")
        })
        if (trackSearch) {
            val bundle = Bundle()
            bundle.putString("searchTerm", higlightTerm ?: "")
            bundle.putInt("position", position+1)
            bundle.putInt("totalReturnedItems", totalReturnedItems)
            bundle.putString("filterName", if (!filterName.isNullOrEmpty()) filterName else "all")
            bundle.putString("entityId", contentData.id ?: "")
            bundle.putString("title", contentData.title ?: "")
            bundle.putString("entityType", content.entityType)
            AnalyticsLogger.logEvent("search_result_clicked",bundle)
        }
        // view is always this row, so this is the same postSearchEvent the other handlers call
        // directly.
        view.postSearchEvent(content.content?.id, content.entityType)
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_CONTENT_PAGE", content.content?.id
                ,"Search_Page", extraData = extraData
            )
        )
    }

    /**
     * In selection mode, a user tap only hands the result to the listener. It logs nothing, posts
     * no search event and opens no page, and with a null listener the tap does nothing. Otherwise
     * it follows the usual log, track, post and open sequence.
     */
    private fun onSearchUserClick(
        isSelectionAllowed: Boolean,
        selectionListener: SelectionListener<SearchResult>?,
        content: SearchResult,
        user: User,
        trackSearch: Boolean,
        view: SearchResultView,
        higlightTerm: String?,
        position: Int,
        totalReturnedItems: Int,
        filterName: String?,
        rootView: View
    ) {
        if (isSelectionAllowed) {
            selectionListener?.onItemSelected(content)
        } else {
            AnalyticsLogger.logSearchEvent(
                content.entityType,
                "search_click_user",
                "search_screen", user.displayName ?: "", 0, ""
            )

            if (trackSearch) {
                val bundle = Bundle()
                bundle.putString("searchTerm", higlightTerm ?: "")
                bundle.putInt("position", position+1)
                bundle.putInt("totalReturnedItems", totalReturnedItems)
                bundle.putString("filterName", if (!filterName.isNullOrEmpty()) filterName else "all")
                bundle.putString("entityId", user.id ?: "")
                // The tracked title is the username, while the search log above uses the display
                // name.
                bundle.putString("title", user.userName ?: "")
                bundle.putString("entityType", content.entityType)
                AnalyticsLogger.logEvent("search_result_clicked",bundle)
            }
            postSearchEvent(user.id, content.entityType)
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_USER_PAGE", user.id,
                    "Search_Page"
                    , extraData = extraData
                )
            )
        }
    }

    /**
     * Handles a collection channel tap. It logs a catalog event with source "collection" and opens
     * the catalog page, tagged with the collection screen and without extraData. It does not post
     * a search event or hide the keyboard.
     */
    private fun onChannelClick(channel: Channel, rootView: View) {
        AnalyticsLogger.logCatalogEvent("catalog_page_clicked", channel.id, channel.title ?: "","collection")
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_CATALOG_PAGE",
                channel.id, "Podcast_Collection_Page"
            )
        )
    }

    /**
     * Reads the instance fields directly, and passes previousScreen as the widget name, where
     * onHomeContentClick passes it as previousScreen.
     */
    private fun onContentClick(content: Content, view: SearchResultView, rootView: View) {

        Navigator
            .openPodcastContent(
                content = content,
                clickSource = sourceId,
                widgetTitle = sourceName,
                widgetName = previousScreen
            )
    }

    /**
     * Handles a playlist tap with the same log, track and post sequence as the other search
     * handlers, then opens the playlist page.
     */
    private fun onPlaylistClick(
        content: SearchResult,
        playlist: Playlist,
        trackSearch: Boolean,
        view: SearchResultView,
        higlightTerm: String?,
        position: Int,
        totalReturnedItems: Int,
        filterName: String?,
        rootView: View
    ) {

        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_playlist",
            "search_screen", playlist.title ?: "", 0, ""
        )
        if (trackSearch) {
            val bundle = Bundle()
            bundle.putString("searchTerm", higlightTerm ?: "")
            bundle.putInt("position", position+1)
            bundle.putInt("totalReturnedItems", totalReturnedItems)
            bundle.putString("filterName", if (!filterName.isNullOrEmpty()) filterName else "all")
            bundle.putString("entityId", playlist.id ?: "")
            bundle.putString("title", playlist.title ?: "")
            bundle.putString("entityType", content.entityType)
            AnalyticsLogger.logEvent("search_result_clicked",bundle)
        }
        postSearchEvent(playlist.id, content.entityType)
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_PLAY_LIST_PAGE",
                playlist.id, "Search_Page", extraData = extraData
            )
        )
    }

    /**
     * The cross icon posts the result's top-level id with code 113 and does nothing else.
     */
    private fun onEventClick(content: SearchResult, rootView: View) {
        EventBus.getDefault()
            .post(
                EventMessage(
                    content.id,
                    113
                )
            )
    }

    /**
     * Picks "N_PLUS" when the user's creator profile has nPlusBadge true, and "POD_CASTER"
     * otherwise, including when the profile is null. The context must unwrap to an
     * AppCompatActivity, because the as cast throws otherwise. Its fragment manager then shows the
     * dialog.
     */
    private fun onCreatorBadgeClick(content: SearchResult, view: SearchResultView, rootView: View) {
        val isNPlusBadge = content.user?.creatorProfile?.nPlusBadge == true
        badgeDialog = BadgeDialog.newInstance(if (isNPlusBadge) "N_PLUS" else "POD_CASTER")
        if (badgeDialog != null) {
            val appCompatActivity = AppUtils.unwrapContextBase(view.ctx) as AppCompatActivity
            badgeDialog!!.show(
                appCompatActivity.supportFragmentManager,
                "NoiceMakerBadgeDialog"
            )
        }
    }


    /**
     * Handles a genre tap like the other search handlers. Unlike them, it places the whole Genre
     * object in the open-page event rather than an id.
     */
    private fun onGenreClick(
        content: SearchResult,
        genre: Genre,
        trackSearch: Boolean,
        view: SearchResultView,
        higlightTerm: String?,
        position: Int,
        totalReturnedItems: Int,
        filterName: String?,
        rootView: View
    ) {
        AnalyticsLogger.logSearchEvent(
            content.entityType,
            "search_click_genre",
            "search_screen", genre.name ?: "", 0, ""
        )
        if (trackSearch) {
            val bundle = Bundle()
            bundle.putString("searchTerm", higlightTerm ?: "")
            bundle.putInt("position", position+1)
            bundle.putInt("totalReturnedItems", totalReturnedItems)
            bundle.putString("filterName", if (!filterName.isNullOrEmpty()) filterName else "all")
            bundle.putString("entityId", genre.id ?: "")
            bundle.putString("title", genre.name ?: "")
            bundle.putString("entityType", content.entityType)
            AnalyticsLogger.logEvent("search_result_clicked",bundle)
        }
        postSearchEvent(genre.id, content.entityType)

        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_GENRE_PAGE",
                genre,
                "Search_Page"
                ,extraData = extraData
            )
        )

    }


}
