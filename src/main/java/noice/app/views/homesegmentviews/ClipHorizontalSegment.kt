/*
 * Inflates a clip item layout into a FrameLayout and fills it from a HomeContent: cover image,
 * title, a border that reflects played state, and a premium or early-access badge. Both
 * constructors run initView first, which inflates the layout and builds the ViewHolder that every
 * other method reads through. The XML constructor then applies an optional title visibility
 * attribute. bindClip also installs a click handler that either shows a message while playback is
 * paused or posts an OpenIndexEvent on the default EventBus. applyOrientation and resizeViews
 * rewrite layout params after inflation, so they only work once the view exists.
 */
package noice.app.views.homesegmentviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent

import unnamed.AppUtils
import unnamed.ImageLoader
import unnamed.PlaybackState
import org.greenrobot.eventbus.EventBus

class ClipHorizontalSegment : FrameLayout {
    /**
     * Set by initView in both constructors and set again by readAttributes, so it is ready before
     * any public method runs.
     */
    private lateinit var ctx: Context
    lateinit var viewHolder: ViewHolder
    private var entityType: String? = ""
    private var pageSource: String? = null
    private var previousScreen: String? = null

    constructor(context: Context, entityType: String?, pageSource: String?, previousScreen: String): super(context) {
        this.entityType = entityType
        this.pageSource = pageSource
        this.previousScreen = previousScreen
        initView(context)
    }

    /**
     * initView must come before readAttributes, because setTitleVisibility reads viewHolder, which
     * initView creates.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView(context)
        readAttributes(context, attrs)
    }

    private fun setTitleVisibility(visibility: Int) {
        viewHolder.titleView.visibility = visibility
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        ctx = context!!
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ClipHorizontalSegment,
                0, 0)

        // First attribute of the styleable: title visibility, -1 when not set
        val titleVisibility = a.getInt(0, -1)
        a.recycle()

        // The stored int goes straight to View.setVisibility, so the attribute's values must match
        // VISIBLE, INVISIBLE or GONE. A -1 keeps the visibility set in the layout.
        if (titleVisibility != -1) {
            setTitleVisibility(titleVisibility)
        }
    }

    /**
     * Any value other than "vertical" takes the else branch. The width is dp90 in both cases, and
     * only the height changes: wrap content for vertical, match parent otherwise. This replaces
     * the segment's own layoutParams, while rootLayout's params are edited in place.
     */
    fun applyOrientation(orientation: String) {
        if (orientation == "vertical") {
            val clipWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp90)
            layoutParams = FrameLayout.LayoutParams(clipWidth, LayoutParams.WRAP_CONTENT)
            viewHolder.rootLayout.layoutParams.height = LayoutParams.WRAP_CONTENT
        } else {
            val clipWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp90)
            layoutParams = FrameLayout.LayoutParams(clipWidth, LayoutParams.MATCH_PARENT)
            viewHolder.rootLayout.layoutParams.height = LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The casts assume mainFrame sits in a RelativeLayout and that rootLayout and borderLayout sit
     * in FrameLayouts; any other parent throws ClassCastException. The cover is a dp90 square and
     * the card radius is dp45, which is half its side, so the image is clipped to a circle.
     */
    fun resizeViews() {
        val clipWidth = resources.getDimensionPixelSize(R.dimen.dp90)
        val clipRadius = resources.getDimensionPixelSize(R.dimen.dp45)

        (viewHolder.mainFrame.layoutParams as RelativeLayout.LayoutParams).height = resources.getDimensionPixelSize(R.dimen.dp100)
        (viewHolder.mainFrame.layoutParams as RelativeLayout.LayoutParams).width = LayoutParams.WRAP_CONTENT
        (viewHolder.rootLayout.layoutParams as FrameLayout.LayoutParams).height = resources.getDimensionPixelSize(R.dimen.dp100)
        (viewHolder.rootLayout.layoutParams as FrameLayout.LayoutParams).width = LayoutParams.MATCH_PARENT
        (viewHolder.borderLayout.layoutParams as FrameLayout.LayoutParams).height = resources.getDimensionPixelSize(R.dimen.dp100)
        (viewHolder.borderLayout.layoutParams as FrameLayout.LayoutParams).width = resources.getDimensionPixelSize(R.dimen.dp100)

        viewHolder.cardImage.radius = clipRadius.toFloat()
        viewHolder.coverImage.layoutParams.width = clipWidth
        viewHolder.coverImage.layoutParams.height = clipWidth
    }

    private fun initView(ctx: Context) {
        this.ctx = ctx

        // The layout is attached as a child of this view, so the ViewHolder lookups below find
        // their ids under it.
        inflate(ctx, R.layout.item_clip, this)
        viewHolder = ViewHolder(this)
    }

    fun bindClip(clip: HomeContent, segmentId: String) {
        ImageLoader.loadImage(viewHolder.coverImage,
                clip.imageMeta?.size300,
                placeholder = R.drawable.ic_thumb_default,
                fallbackUrl = ImageLoader.getImageUrl(clip))
        // A null anywhere in the content, catalog or title chain shows an empty title. A null
        // markedAsPlayed counts as unplayed and gets the colored border.
        viewHolder.titleView.text = clip.content?.catalog?.title ?: ""
        viewHolder.borderLayout.setBackgroundResource(if (clip.meta?.markedAsPlayed == true) R.drawable.bg_clip_black_and_white else R.drawable.bg_clip_colored)

        // The lambda captures this segmentId and clip, and each bind replaces the previous
        // listener.
        viewHolder.rootLayout.setOnClickListener { view -> onClipClick(this, segmentId, clip, view) }
        if (clip.content?.isPremium == true) {
            viewHolder.crownBadge.visibility = View.VISIBLE
            // The !! cannot fail here, because isPremium returned true only when content was
            // non-null. A non-empty finish date selects the early-access icon; a null or empty one
            // selects the crown.
            val finishDate = clip.content!!.earlyAccessFinishDate
            if (!finishDate.isNullOrEmpty()) {
                viewHolder.crownBadge.setImageResource(R.drawable.ic_early_access_circle)
            } else {
                viewHolder.crownBadge.setImageResource(R.drawable.ic_crown_badge)
            }
        } else {
            viewHolder.crownBadge.visibility = View.GONE
        }
    }

    private fun onClipClick(clipSegment: ClipHorizontalSegment, segmentId: String, clip: HomeContent, view: View) {
        // While paused the click only shows a message and nothing opens. Otherwise, subscribers
        // receive a Pair of the segment id and the clip id.
        if (PlaybackState.isPaused()) {
            val message = clipSegment.ctx.getString(R.string.playback_will_resume_after_ad)
            AppUtils.showMessage(clipSegment.ctx, message)
        } else {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_CLIPS_SCREEN", Pair(segmentId, clip.id)))
        }
    }

    /**
     * Unlike bindClip, this reads clip.title, not the catalog title, and leaves the click listener
     * and badge untouched.
     */
    fun setData(clip: HomeContent) {
        ImageLoader.loadImage(viewHolder.coverImage,
                clip.imageMeta?.size300,
                true,
                R.drawable.ic_thumb_default,
                ImageLoader.getImageUrl(clip))
        viewHolder.titleView.text = clip.title
        viewHolder.borderLayout.setBackgroundResource(if (clip.meta?.markedAsPlayed == true) R.drawable.bg_clip_black_and_white else R.drawable.bg_clip_colored)
    }

    /**
     * Wraps the segment itself. Each lookup runs once, and an id missing from item_clip throws
     * NullPointerException when the holder is built.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: RelativeLayout = view.findViewById(R.id.relative_root)
        val mainFrame: FrameLayout = view.findViewById(R.id.mainFrame)
        val borderLayout: RelativeLayout = view.findViewById(R.id.relative_border)
        val cardImage: CardView = view.findViewById(R.id.card_image)
        val coverImage: ImageView = view.findViewById(R.id.image_clip_cover)
        val titleView: TextView = view.findViewById(R.id.title)
        val crownBadge: ImageView = view.findViewById(R.id.crownBadge)
    }
}
