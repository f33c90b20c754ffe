/*
 * Turns one home-page segment into a header plus a horizontal or vertical list, and routes taps on
 * that header to the screen that shows the whole segment. setupView must run first, because it
 * inflates the layout and builds SegmentViewHolder, which every other method reads. bind either
 * refreshes one item or does a full pass: bindSegment sets up the list and bindSegmentHeader sets
 * up the header. The adapter and decoration for each segment are cached in a map that the caller
 * supplies, keyed by segment id, so they outlive this view and are reused when the view is bound
 * again.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.layoutmanagers.CustomGLManager
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.model.InnerRecyclerConfig
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import org.greenrobot.eventbus.EventBus

/**
 * The constructor values are copied into the mutable fields in init, which runs after the field
 * initializers below, so those defaults never stay in place.
 */
class HomeSegmentView(context: Context, previousScreen: String, listener: NotificationPermissionHelper?) : FrameLayout(context){

    lateinit var viewHolder: SegmentViewHolder
    lateinit var ctx: Context
    var previousScreen: String = ""
    var listener: NotificationPermissionHelper? = null
    /**
     * Holds the one scroll listener added for "recently_played" segments, so the next bind can
     * remove it before adding another.
     */
    private var recentlyPlayedScrollListener: RecyclerView.OnScrollListener? = null

    private fun setHeaderText(text: String?) {
        viewHolder.headerText.text = text
    }

    private fun setListPaddingTop(topPadding: Int){
        // Only the top padding changes; start, end and bottom padding are kept as they are.
        viewHolder.recyclerView.setPadding(viewHolder.recyclerView.paddingStart, topPadding, viewHolder.recyclerView.paddingEnd, viewHolder.recyclerView.paddingBottom)
    }

    private fun setViewDrawable(backgroundRes: Int?){
        // A null resource clears the background, so a view reused for another segment does not
        // keep an earlier drawable.
        backgroundRes?.let {
            viewHolder.rootTitleLayout.background = ContextCompat.getDrawable(ctx, it)
        }?: run {
            viewHolder.rootTitleLayout.background = null
        }
    }

    /**
     * The adapter and decoration are built only the first time an id is seen. Later binds with the
     * same id reuse the cached ones and only refresh the data. A null id becomes the key "null",
     * so every segment without an id shares one cache entry.
     */
    fun bindSegment(config: HomeSegment, configMap: HashMap<String, InnerRecyclerConfig>, segmentIndex: Int, pageTitle: String?) {
        if(!configMap.containsKey(config.id.toString())) {
            configMap.put(config.id.toString(), InnerRecyclerConfig())
            // An adapter is made only when viewType is non-null. Without one, the cast further
            // down yields null and the list keeps whatever adapter it already had.
            config.viewOptions?.viewType?.let {
                configMap[config.id.toString()]?.adapter = HomeSegmentAdapter(
                    config.id ?: "", it, config.entityType, config.title ?: "",
                    config.viewOptions?.orientation ?: "", previousScreen, segmentIndex, listener,pageTitle
                )
                configMap[config.id.toString()]?.adapter?.setHasStableIds(true)
            }
            // content_clip and the default case both depend on ClassResolver.isFeatureEnabled().
            // livestream always gets the 12dp SpacingItemDecoration.
            configMap[config.id.toString()]?.decorations = when{
                config.viewOptions?.viewType == "content_clip" -> {
                    if(ClassResolver.isFeatureEnabled()){
                        val itemSpacing = ctx.resources.getDimensionPixelSize(R.dimen.dp24)
                        val gridItemSpacing = ctx.resources.getDimensionPixelSize(R.dimen.dp32)
                        GridSpacingDecoration(itemSpacing = itemSpacing, gridItemSpacing = gridItemSpacing)
                    }else {
                        SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp16), 4)
                    }
                }
                config.viewOptions?.viewType == "livestream" ->{
                    SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp12))
                }
                ClassResolver.isFeatureEnabled() -> {
                    val itemSpacing = ctx.resources.getDimensionPixelSize(R.dimen.dp24)
                    val gridItemSpacing = ctx.resources.getDimensionPixelSize(R.dimen.dp32)
                    GridSpacingDecoration(itemSpacing = itemSpacing, gridItemSpacing = gridItemSpacing)
                }
                else -> {
                    SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp16))
                }
            }
        }
        val recyclerView = viewHolder.recyclerView
        // Only the decoration at index 0 is removed, so this relies on each bind adding at most
        // one. Removing it before adding stops decorations from stacking on reuse.
        if(recyclerView.itemDecorationCount > 0)
            recyclerView.removeItemDecorationAt(0)

        // The match ignores case; a null orientation is not equal to "vertical", so it falls back
        // to horizontal.
        val orientation = if (config.viewOptions?.orientation.equals("vertical",true)) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
        // A grid is used only when span is above 1. Inside this branch span is non-null, so the
        // "?: 4" and "?: 1" fallbacks never apply.
        val layoutManager = if(config.viewOptions?.span != null && (config.viewOptions?.span
                ?: 1) > 1){
            val gridManager = if(ClassResolver.isFeatureEnabled()){
                    val gridSpan = config.viewOptions?.span ?: 4
                    // This manager gets only a span count, so it uses the GridLayoutManager
                    // default of vertical orientation rather than the orientation computed above.
                    GridLayoutManager(ctx, gridSpan)
                }else{
                    val gridSpan = config.viewOptions?.span ?: 1
                    CustomGLManager(ctx, gridSpan, orientation, false)
                }
            // Horizontal grids prefetch two items per span, vertical ones every item
            val span = if(orientation == LinearLayoutManager.HORIZONTAL) (config.viewOptions?.span ?: 1) * 2 else (config.content?.size ?: 1)
            gridManager.setInitialPrefetchItemCount(span)
            gridManager
        }else {
            val linearLayoutManager = CustomLLManager(ctx, orientation, false)
            // Horizontal linear lists prefetch 4 items; vertical ones prefetch every content item,
            // or 1 if content is null.
            val spanCount= if(orientation == LinearLayoutManager.HORIZONTAL) 4 else (config.content?.size ?: 1)
            linearLayoutManager.setInitialPrefetchItemCount(spanCount)
            linearLayoutManager
        }

        recyclerView.layoutManager = layoutManager
        configMap[config.id.toString()]?.decorations?.let {
            recyclerView.addItemDecoration(it)
        }
        // Disabling the animator means rebinds and notifyDataSetChanged calls redraw with no
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)

        // When content is non-null this is the same list object, so the sort below reorders
        // config.content in place.
        val listData: ArrayList<HomeContent> = config.content ?: ArrayList()
        if(config.viewOptions?.viewType == "content_clip"){
            // Clips not yet played come first
            java.util.Collections.sort(listData, object: Comparator<HomeContent>{
                override fun compare(p0: HomeContent, p1: HomeContent): Int {
                    // compareValues orders false before true, so unplayed items, including those
                    // with null meta, come first. Collections.sort is stable, so the original
                    // order is kept within each group.
                    return compareValues(p0.meta?.markedAsPlayed == true, p1.meta?.markedAsPlayed == true)
                }
            })
        }

        // This cast requires the RecyclerView's parent in the inflated layout to be a
        // LinearLayout; any other parent throws ClassCastException.
        val marginBottomDim = viewHolder.recyclerView.layoutParams as LinearLayout.LayoutParams
        // Only content_horizontal gets a 16dp bottom margin; every other type resets it to 0,
        // which clears a margin left over from an earlier bind.
        val marginBottom = if(config.viewOptions?.viewType == "content_horizontal") ctx.resources.getDimensionPixelSize(R.dimen.dp16) else 0

        marginBottomDim.setMargins(0,0,0,marginBottom)
        viewHolder.recyclerView.layoutParams = marginBottomDim

        (configMap[config.id.toString()]?.adapter as? HomeSegmentAdapter)?.apply {
            setDataList(listData)
            recyclerView.adapter  = this
        }
        // The old listener is dropped on every bind, so a view reused for a different segment type
        // does not keep redrawing.
        recentlyPlayedScrollListener?.let { viewHolder.recyclerView.removeOnScrollListener(it) }
        recentlyPlayedScrollListener = null
        if (config.viewOptions?.viewType ?: "" == "recently_played") {
            // A listener is added for this segment type and replaced on each bind. It redraws the
            // whole list whenever scrolling stops.
            viewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // config is captured from this bind call. The listener is removed on the
                        // next bind, so it never acts on a later segment.
                        if (config?.viewOptions?.viewType ?: "" == "recently_played") {
                            viewHolder.recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }.also { recentlyPlayedScrollListener = it })
        }
    }

    /**
     * Picks a destination by viewType. Only the clip branch has a guard that can stop it: it shows
     * a message and returns while PlaybackState.isPaused() is true.
     */
    fun openSegmentScreen(config: HomeSegment, segmentIndex: Int) {
        if (config.viewOptions?.viewType == "content_clip") {
            if(PlaybackState.isPaused()){
                val message = ctx.getString(R.string.playback_will_resume_after_ad)
                AppUtils.showMessage(ctx, message)
                return
            }
            val id = config.id
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_CLIPS_SCREEN",
                    Pair(id, "")
                )
            )
        } else if (config.viewOptions?.viewType == "livestream"  &&
            previousScreen != "LiveLihatSemua" &&
            previousScreen != "Live" &&
            previousScreen != "LiveHome" &&
            previousScreen != "ThemePage"
        ) {
            LiveTrigger.openViewAll("OPEN_LIVE_LIHAT_SEMUA", "Home", ExtraData(config.id, config.title,segmentIndex))
        } else if (config.viewOptions?.viewType == "genre") {
            EventBus.getDefault()
                .post(OpenIndexEvent("MY_GENRE_PAGE", "", "Home"))
        } else if (config.viewOptions?.viewType == "top_ranking_podcast") {
            EventBus.getDefault().post(OpenIndexEvent(
                "OPEN_TOP_RANKING",
                config.id,
                extraData = ExtraData(config.id, config.title, segmentIndex, title = "Top Ranking",
                    source = previousScreen)))
        } else {
            // The prefix has no space, so title "Pop" on the Radio screen gives "AllPop". A null
            // title gives "null" or "Allnull".
            val heading = if (previousScreen
                    .equals("Radio", ignoreCase = true)
            ) "All" + config.title else config.title
            // Example: previousScreen "Radio" and heading "AllPop" give the label
            // "Home_Radio_AllPop".
            val lsAction = LihatSemuaEvent(
                config.id.toString(), config.title.toString(),
                config.viewOptions?.viewType.toString(),
                "Home"+"_$previousScreen"+"_$heading", source = previousScreen
            )
            val oiEvent = OpenIndexEvent(
                "OPEN_LIHAT_SEMUA", lsAction,
                "Home"+"_$previousScreen",
                extraData = ExtraData(config.id, config.title,segmentIndex))
            EventBus.getDefault().post(oiEvent)
        }
    }

    fun setupView(context: Context){
        this.ctx = context
        // Width fills the parent and height wraps the list, so each segment takes only the height
        // of its content.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflates directly into this FrameLayout; the holder must be built afterwards so
        // findViewById can locate the children.
        inflate(this.ctx, R.layout.root_title_recycler,this)
        viewHolder = SegmentViewHolder(this)
    }

    /**
     * Wraps the whole segment view only to keep its child views in one place. Each lookup is
     * assigned to a non-null type, so a missing id fails here, when the holder is built.
     */
    class SegmentViewHolder(rootView: View): RecyclerView.ViewHolder(rootView){
        val headingLayout: LinearLayout = rootView.findViewById(R.id.headingLayout)
        val headingLayoutImage: RelativeLayout = rootView.findViewById(R.id.headingLayoutImage)
        val rootTitleLayout: LinearLayout = rootView.findViewById(R.id.rootTitleLayout)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
        val lihatSemuaImage: ImageView = rootView.findViewById(R.id.image_lihat_semua)
        val lihatSemuaBylImage: ImageView = rootView.findViewById(R.id.image_lihat_semua_byl)
        val headerText: TextView = rootView.findViewById(R.id.headerText)
        val headerImage: ImageView = rootView.findViewById(R.id.imgHeader)
        val titleText: TextView = rootView.findViewById(R.id.txtHeaderTitle)
        val descText: TextView = rootView.findViewById(R.id.txtHeaderDesc)
    }

    init {
        this.listener = listener
        this.previousScreen = previousScreen
        setupView(context)
    }

    /**
     * A position of 0 or more only refreshes that single item in the current adapter; header,
     * layout and data are left untouched. A negative position rebuilds both the list and the
     * header.
     */
    fun bind(config: HomeSegment, position: Int, hashMap: HashMap<String, InnerRecyclerConfig>, segmentIndex: Int,
        pageTitle: String?) {
        if(position > -1){
            viewHolder.recyclerView.adapter?.notifyItemChanged(position)
        }else{
            bindSegment(config, hashMap, segmentIndex,pageTitle)
            bindSegmentHeader(config, segmentIndex)
        }
    }

    fun clearAdapter(){
        // Detaching the adapter lets a shared cached adapter be released by this list; a later
        // full bind attaches it again.
        viewHolder.recyclerView.adapter = null
    }

    private fun bindSegmentHeader(segment: HomeSegment, segmentIndex: Int) {
        val isContentHighlight = segment.viewOptions?.viewType == "content_highlight"
        if (isContentHighlight) {
            // Every highlight item gets the segment title, because the heading for that segment is
            // hidden.
            segment.content?.forEach {
                it.segmentTitle = segment.title
            }
            setHeadingVisibility(View.GONE)
            setListPaddingTop(ctx.resources.getDimensionPixelSize(R.dimen.dp16))
        } else {
            setHeadingVisibility(View.VISIBLE)
            setListPaddingTop(ctx.resources.getDimensionPixelSize(R.dimen.size_0dp))
        }
        val isContentBYL = segment.viewOptions?.headerViewType == "byl"
        // This overrides the visibility set above, except that highlight layouts keep the heading
        // hidden. For byl headers the text heading is always hidden and the image heading shown.
        setHeadingVisibility(if(isContentHighlight || segment.viewOptions?.hideSegmentTitle == true) View.GONE else View.VISIBLE, isContentBYL)
        if (segment.viewOptions?.viewType == "content_vertical") {
            setViewDrawable(R.drawable.background_blackish_grey_8dp)
        } else {
            setViewDrawable(null)
        }
        // Header taps open the full screen only when hasMore is true; this view passes itself as
        // the target.
        bindHeaderClick(isContentBYL) { openIfHasMore(segment, this,segmentIndex) }
        setMoreVisibility(segment.hasMore?: false,isContentBYL)
        if(isContentBYL)
            // byl headers show a title, a description and an image; other headers show only the
            // title text.
            bindTitles(segment.title, segment.description, segment.image)
        else
            setHeaderText(segment.title)
    }

    fun bindTitles(title: String?, desc: String?, image: String?){
        viewHolder.titleText.text = title
        viewHolder.descText.text = desc
        // A null image becomes an empty URL, with a null placeholder.
        ImageLoader.loadUrlIntoView(this, viewHolder.headerImage, image?: "",placeHolderUrl = image)
    }

    fun setHeadingVisibility(visibility: Int, isByl: Boolean = false){
        // For byl the text heading is always hidden and the image heading shown, whatever
        // visibility is passed; otherwise the image heading is always hidden.
        viewHolder.headingLayout.visibility = if(isByl) View.GONE else visibility
        viewHolder.headingLayoutImage.visibility = if(isByl) View.VISIBLE else View.GONE
    }

    fun bindHeaderClick(isByl: Boolean, onClick: Runnable){
        // Only one of the two "more" images gets a listener. The other keeps any listener set by
        // an earlier bind of this view.
        if(isByl) viewHolder.lihatSemuaBylImage.setOnClickListener { runOnBylClick(onClick, it) }
        else viewHolder.lihatSemuaImage.setOnClickListener { runOnClick(onClick, it) }
        viewHolder.headingLayout.setOnClickListener { runOnHeadingClickUnlessAd(onClick, it) }
    }

    fun setMoreVisibility(visible: Boolean, isByl: Boolean){
        // Only the image that matches the header type is changed; the other keeps its previous
        // visibility.
        if(isByl) viewHolder.lihatSemuaBylImage.visibility = if(visible) View.VISIBLE else View.GONE
        else viewHolder.lihatSemuaImage.visibility = if(visible) View.VISIBLE else View.GONE
    }

    private fun runOnBylClick(runnable: Runnable, v: View){ runnable.run() }

    private fun runOnClick(runnable: Runnable, v: View){ runnable.run() }

    /**
     * Heading taps do nothing while ClassResolver.isFeatureEnabled() returns true; the "more"
     * images still respond.
     */
    private fun runOnHeadingClickUnlessAd(runnable: Runnable, v: View){ if(ClassResolver.isFeatureEnabled()) return else runnable.run() }

    private fun openIfHasMore(config: HomeSegment, segmentView: HomeSegmentView, segmentIndex: Int,){
        // A null hasMore counts as false, so nothing opens.
        if(config.hasMore == true)
            segmentView.openSegmentScreen(config, segmentIndex)
    }

}
