/*
 * Shows a RecyclerView under a heading row (title, see-all text and image), inflated from
 * root_title_recycler into this FrameLayout. init inflates the layout and caches the child views
 * in a ViewHolder. It then reads styled attributes and applies each through private setters,
 * skipping optional ones whose sentinel default shows the attribute was absent. Public setters let
 * callers change text, visibility, padding, click actions and background later; all of them go
 * through viewHolder, which is set during construction.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import androidx.core.content.ContextCompat

open class RootTitleRecycler(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Looks up each child once on the already inflated root, so every id must exist in
     * root_title_recycler or the non-null property fails at construction.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val headerTextView: TextView = view.findViewById(R.id.headerText)
        val filterSpinner: Spinner = view.findViewById(R.id.spinnerFilter)
        val headingLayout: LinearLayout = view.findViewById(R.id.headingLayout)
        val rootTitleLayout: LinearLayout = view.findViewById(R.id.rootTitleLayout)
        val seeAllView: TextView = view.findViewById(R.id.seeAll)
        val seeAllImage: ImageView = view.findViewById(R.id.image_lihat_semua)

        /**
         * Returns the same list as the outer recyclerView property.
         */
        fun getListView(): RecyclerView = recyclerView
    }

    private lateinit var ctx: Context
    /**
     * Public lateinit, assigned in init, which runs from the constructor, so it is set before any
     * caller can use it.
     */
    lateinit var viewHolder: ViewHolder

    init {
        init(context, attrs)
    }

    private fun setHeaderCaps(caps: Boolean) {
        viewHolder.headerTextView.isAllCaps = caps
    }

    /**
     * Size is in raw pixels, matching getDimensionPixelSize in init.
     */
    private fun setHeaderSize(size: Int) {
        viewHolder.headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    private fun setHeaderTextColor(color: Int) {
        viewHolder.headerTextView.setTextColor(color)
    }

    /**
     * Changes only the start value and keeps the other three sides from the view's current
     * padding.
     */
    private fun setHeaderTextPaddingStart(padding: Int) {
        viewHolder.headerTextView.setPadding(
            padding,
            viewHolder.headerTextView.paddingTop,
            viewHolder.headerTextView.paddingEnd,
            viewHolder.headerTextView.paddingBottom
        )
    }

    /**
     * Takes a color resource id, not a color int, and resolves it through ctx.
     */
    private fun setHeadingBackground(colorId: Int) {
        viewHolder.headingLayout.setBackgroundColor(ContextCompat.getColor(ctx, colorId))
    }

    /**
     * Puts the drawable resource after the header text at its intrinsic size.
     */
    private fun setHeadingDrawableEnd(drawable: Int) {
        viewHolder.headerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    }

    /**
     * Each padding setter replaces one side and rereads the others, so calls combine; after
     * setHeadingPaddingTop(8) and then setHeadingPaddingBottom(4), both values remain.
     */
    private fun setHeadingPaddingBottom(padding: Int) {
        viewHolder.headingLayout.setPadding(
            viewHolder.headingLayout.paddingStart,
            viewHolder.headingLayout.paddingTop,
            viewHolder.headingLayout.paddingEnd,
            padding
        )
    }

    private fun setHeadingPaddingTop(padding: Int) {
        viewHolder.headingLayout.setPadding(
            viewHolder.headingLayout.paddingStart,
            padding,
            viewHolder.headingLayout.paddingEnd,
            viewHolder.headingLayout.paddingBottom
        )
    }

    private fun setListPaddingBottom(padding: Int) {
        viewHolder.recyclerView.setPadding(
            viewHolder.recyclerView.paddingStart,
            viewHolder.recyclerView.paddingTop,
            viewHolder.recyclerView.paddingEnd,
            padding
        )
    }

    private fun setListPaddingEnd(padding: Int) {
        viewHolder.recyclerView.setPadding(
            viewHolder.recyclerView.paddingStart,
            viewHolder.recyclerView.paddingTop,
            padding,
            viewHolder.recyclerView.paddingBottom
        )
    }

    private fun setListPaddingStart(padding: Int) {
        viewHolder.recyclerView.setPadding(
            padding,
            viewHolder.recyclerView.paddingTop,
            viewHolder.recyclerView.paddingEnd,
            viewHolder.recyclerView.paddingBottom
        )
    }

    private fun setSeeAllTextColor(color: Int) {
        viewHolder.seeAllView.setTextColor(color)
    }

    private fun setViewBackground(colorId: Int) {
        viewHolder.rootTitleLayout.setBackgroundColor(ContextCompat.getColor(ctx, colorId))
    }

    fun init(context: Context, attrs: AttributeSet) {
        this.ctx = context
        // Inflation must come before the ViewHolder is created, because the holder finds its views
        // among the inflated children.
        View.inflate(context, R.layout.root_title_recycler, this)
        viewHolder = ViewHolder(this)

        val attributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RootTitleRecycler, 0, 0)

        val headerText =
            attributes.getString(7)

        // An empty or missing header string leaves the layout's own text.
        if (headerText?.isNotEmpty() == true) {
            setHeaderText(headerText)
        }

        // Colors
        val viewbackground = attributes.getResourceId(
            13, -1
        )
        // -1 marks an absent resource reference; only a real id changes the background.
        if (viewbackground != -1) {
            setViewBackground(viewbackground)
        }

        val headbackground = attributes.getResourceId(
            1, -1
        )
        if (headbackground != -1) {
            setHeadingBackground(headbackground)
        }

        // HEADER SIZE
        setHeaderSize(
            attributes.getDimensionPixelSize(
                6,
                resources.getDimension(R.dimen.sp12).toInt()
            )
        )

        // Heading padding
        setHeadingPaddingTop(
            attributes.getDimensionPixelSize(
                5,
                resources.getDimension(R.dimen.dp8).toInt()
            )
        )
        // Bottom padding defaults to dp8, like the top padding.
        setHeadingPaddingBottom(
            attributes.getDimensionPixelSize(
                4,
                resources.getDimension(R.dimen.dp8).toInt()
            )
        )
        // Header text start padding defaults to dp16.
        setHeaderTextPaddingStart(
            attributes.getDimensionPixelSize(
                0,
                resources.getDimension(R.dimen.dp16).toInt()
            )
        )

        val headingDrawable =
            attributes.getResourceId(3, -1)
        if (headingDrawable != -1) {
            setHeadingDrawableEnd(headingDrawable)
        }

        // List padding defaults to 0 on each side, so when these attributes are absent, any
        // padding set in the layout is cleared.
        setListPaddingStart(
            attributes.getDimensionPixelSize(11, 0)
        )
        setListPaddingEnd(
            attributes.getDimensionPixelSize(10, 0)
        )
        setListPaddingBottom(
            attributes.getDimensionPixelSize(9, 0)
        )

        val headerTextColor =
            attributes.getColor(8, -5)
        // -5 stands for an absent attribute; any other value replaces the layout's color.
        if (headerTextColor != -5) {
            setHeaderTextColor(headerTextColor)
        }

        val seeAllTextColor =
            attributes.getColor(15, -5)
        if (seeAllTextColor != -5) {
            setSeeAllTextColor(seeAllTextColor)
        }

        val headerTextCaps =
            attributes.getBoolean(2, false)
        // Caps are only switched on; false leaves the layout's own setting.
        if (headerTextCaps) {
            setHeaderCaps(headerTextCaps)
        }

        val rightBtnVisible =
            attributes.getBoolean(16, false)

        // Visibility is always applied, so the image and the see-all text are GONE unless their
        // attributes are true.
        setRightButtonVisible(rightBtnVisible)

        val seeAllVisible =
            attributes.getBoolean(17, false)

        setSeeAllVisible(seeAllVisible)

        val seeAllText = attributes.getString(14)
        // A missing string becomes empty text.
        setSeeAllText(seeAllText ?: "")

        // Nested scrolling stays on unless the attribute turns it off.
        val enable = attributes.getBoolean(12, true)
        viewHolder.recyclerView.isNestedScrollingEnabled = enable
        // Recycled last, after every read.
        attributes.recycle()
    }

    fun setSeeAllText(seeAllText: String?) {
        viewHolder.seeAllView.text = seeAllText
    }

    fun setRightButtonVisible(showSeeAll: Boolean) {
        viewHolder.seeAllImage.setVisibility(if (showSeeAll) View.VISIBLE else View.GONE)
    }

    /**
     * Same list view as ViewHolder.getListView.
     */
    val recyclerView: RecyclerView
        get() = viewHolder.recyclerView

    fun setSeeAllVisible(showSeeAll: Boolean) {
        viewHolder.seeAllView.setVisibility(if (showSeeAll) View.VISIBLE else View.GONE)
    }

    fun setHeaderText(text: String?) {
        viewHolder.headerTextView.text = text
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole heading row.
     */
    fun setHeaderVisibility(visibility: Int) {
        viewHolder.headingLayout.visibility = visibility
    }

    /**
     * Public counterpart of the private list padding setters; it changes only the top.
     */
    fun setListPaddingTop(padding: Int) {
        viewHolder.recyclerView.setPadding(
            viewHolder.recyclerView.paddingStart,
            padding,
            viewHolder.recyclerView.paddingEnd,
            viewHolder.recyclerView.paddingBottom
        )
    }

    /**
     * Each click runs the given Runnable, and a later call replaces the earlier listener.
     */
    fun setOnRightButtonClickListener(runnable: Runnable) {
        viewHolder.seeAllImage.setOnClickListener { runnable.run() }
    }

    fun setOnRightTextButtonClickListener(runnable: Runnable) {
        viewHolder.seeAllView.setOnClickListener { runnable.run() }
    }

    /**
     * Replaces the list's layout params with new match-width, wrap-height FrameLayout params, so
     * earlier margins or sizes are dropped; only the left margin is set.
     */
    fun setStartMargin(startMargin: Int) {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(startMargin, 0, 0, 0)

        viewHolder.recyclerView.layoutParams = params
    }

    /**
     * Null clears the root background; otherwise the drawable is loaded through ctx.
     */
    fun setViewDrawable(drawableRes: Int?) {
        if (drawableRes != null) {
            val drawable = ContextCompat.getDrawable(ctx, drawableRes)
            viewHolder.rootTitleLayout.background = drawable
        } else {
            viewHolder.rootTitleLayout.background = null
        }
    }
}
