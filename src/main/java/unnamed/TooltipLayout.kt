/*
 * Runs one step of a spotlight tutorial as a full-screen FrameLayout. The layout draws a rounded
 * capture of an anchor view at that view's position, a triangular arrow toward it, and an inflated
 * card with title, body, counter, next and skip buttons. The constructor reads a TooltipBuilder
 * into fields, creates the paints and inflates the card hidden. Each showTutorial call sets the
 * texts, then captures the anchor (PixelCopy or View.draw), rounds and optionally crops the
 * capture, and records where to draw it. A posted calculatePlacement then sets the card's
 * LayoutParams and arrowPath, and onDraw paints both. The buttons report to actionListener with
 * codes 88 and 99, and to tooltipListener through onComplete or onSkip, chosen by isLast.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import noice.app.R

/**
 * With a null builder, applyConfig returns at once, so fields keep their defaults: padding 0,
 * arrowWidth 0 (no arrow) and tooltipWidth -1, which equals LayoutParams.MATCH_PARENT when used as
 * a width.
 */
internal class TooltipLayout(
    context: Context,
    h: TooltipBuilder?,
) : FrameLayout(
    context,
) {

    /**
     * View visibility constants from the builder, passed unchanged to the skip button
     * (skipVisibility) and the counter (nextVisibility).
     */
    private var skipVisibility: Int = 0
    private var nextVisibility: Int = 0
    /**
     * Used only by getGravity, which splits this width into thirds.
     */
    private var screenWidth = 0
    /**
     * Width for the card, its root and contentLayout, and every LayoutParams built during
     * placement; -1 means MATCH_PARENT.
     */
    var tooltipWidth = -1
    private lateinit var binding: TooltipBinding

    private lateinit var ctx: Context
    private var actionListener: SelectionListener<Boolean>? = null
    private var layoutId = 0
    private var textColor = 0
    private var textSize = 0f
    private var padding = 0
    private var arrowOffset = 0
    private var arrowWidth = 0
    private var clickable = false
    private var backgroundColor = Color.WHITE
    private var cornerRadius = 0
    private var tooltipView: ViewGroup? = null
    /**
     * Rounded, optionally cropped capture of the anchor; while it is null or recycled, onDraw
     * draws nothing at all.
     */
    private var snapshot: Bitmap? = null
    private var backgroundPaint: Paint? = null
    private var arrowPaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var anchorView: View? = null
    private var tooltipListener: TooltipCallback? = null
    private var position: ContentPosition? = null
    /**
     * Draw position of the snapshot's top-left corner in this view; these offsets are also the
     * left and top of the target rect given to calculatePlacement.
     */
    private var bitmapOffsetX = 0f
    private var bitmapOffsetY = 0f
    /**
     * Set on every showTutorial call; isLast decides which callback dismissTooltip fires and the
     * flag sent with code 88.
     */
    private var isFirst = false
    private var isLast = false
    private var isPenultimate = false
    /**
     * Set only in the TOP and BOTTOM branches, when the target's centre lies too close to an edge
     * for a centred arrow.
     */
    private var isLeftSide = false
    private var isRightSide = false
    /**
     * Arrow triangle in this view's coordinates; null means onDraw draws no arrow.
     */
    private var arrowPath: Path? = null
    private var titleText = ""
    private var nextText = ""
    private var skipText = ""

    init {
        init(context, h)
    }

    private fun init(context: Context, h: TooltipBuilder?) {
        // In the layout editor nothing is inflated and ctx and binding stay unset, so the preview
        // shows an empty frame.
        if (isInEditMode) return
        ctx = context
        screenWidth = AppUtils.getDisplayMetrics(ctx).widthPixels

        // Order matters: applyConfig sets backgroundColor before initPaints copies it into
        // arrowPaint, and sets the sizes and texts before inflateLayout applies them.
        applyConfig(context, h)
        initPaints()
        inflateLayout(context, h)

        // When clickable, a tap anywhere on the overlay only notifies tooltipListener through
        // dismissTooltip; this view does not hide itself.
        isClickable = clickable
        isFocusable = clickable
        if (clickable) {
            setOnClickListener { dismissTooltip() }
        }
    }

    private fun initPaints() {
        // FrameLayout skips onDraw by default; without this call neither the snapshot nor the
        // arrow would be painted.
        setWillNotDraw(false)

        // Paint برای bitmap
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Paint برای پس‌زمینه tooltip view
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLUE
            style = Paint.Style.FILL
        }

        // Paint برای arrow
        arrowPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The arrow takes the card's background colour, so it looks like part of the card.
                color = backgroundColor
                this.style = Paint.Style.FILL
            }
    }

    private fun applyConfig(context: Context, h: TooltipBuilder?) {
        h ?: return
        // The card layout is fixed here; the builder cannot choose another.
        layoutId = R.layout.dialog_spotlight
        tooltipWidth = h.tooltipWidth
        // A null or empty title becomes ""; empty next or skip labels fall back to string
        // resources.
        titleText = if (h.title.isNullOrEmpty()) "" else h.title.toString()
        nextText =
            if (h.nextText.isNullOrEmpty()) context.getString(R.string.okay) else h.nextText.toString()
        skipText =
            if (h.skipText.isNullOrEmpty()) context.getString(R.string.skip) else h.skipText.toString()
        skipVisibility = h.skipVisibility
        nextVisibility = h.nextVisibility
        backgroundColor =
            if (h.backgroundColorRes != 0) ContextCompat.getColor(context, h.backgroundColorRes) else ContextCompat.getColor(
                context,
                R.color.white
            )
        // padding is the gap between the target and the card, and it also sets the arrow's size.
        // The default is dp10.
        padding = if (h.paddingRes != 0) {
            context.resources.getDimensionPixelSize(h.paddingRes)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp10)
        }
        if (h.hasArrow) {
            // Example: padding 30 px gives arrowOffset 10 and, with no width resource, arrowWidth
            // 45. The arrow tip sits arrowOffset from the target and its base sits padding from
            // it, so the arrow is 20 px long.
            arrowOffset = padding / 3
            arrowWidth = if (h.arrowWidthRes != 0) {
                resources.getDimensionPixelSize(h.arrowWidthRes)
            } else {
                (padding * 1.5).toInt()
            }
        } else {
            // A zero arrowWidth makes every placement branch set arrowPath to null and return
            // before building a path.
            arrowWidth = 0
            arrowOffset = 0
        }
        // getDimension already returns pixels, so inflateLayout applies the size with
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        textSize = if (h.textSizeRes != 0) {
            context.resources.getDimension(h.textSizeRes)
        } else {
            context.resources.getDimension(R.dimen.sp14)
        }
        clickable = h.clickable
        cornerRadius = if (h.cornerRadiusRes != 0) {
            context.resources.getDimensionPixelSize(h.cornerRadiusRes)
        } else {
            ctx.resources.getDimensionPixelSize(R.dimen.dp8)
        }
        textColor =
            if (h.textColorRes != 0) ContextCompat.getColor(context, h.textColorRes) else ContextCompat.getColor(
                context,
                R.color.black
            )
        if (h.actionListener != null) actionListener = h.actionListener
    }

    private fun inflateLayout(
        context: Context,
        h: TooltipBuilder?,
    ) {
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching; binding.root becomes tooltipView, the view that placement
        // moves by replacing its LayoutParams, and it is added at the end of this method.
        binding = TooltipBinding.inflate(inflater, this, false)
        tooltipView = binding.root

        // اعمال width روی card
        binding.card.layoutParams = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT)
        // Placement later replaces the root's params, but every replacement keeps tooltipWidth as
        // the width.
        binding.root.layoutParams = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT)
        binding.contentLayout.layoutParams = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT)

        // اعمال رنگ پس‌زمینه و corner radius
        binding.card.setCardBackgroundColor(backgroundColor)
        binding.card.radius = cornerRadius.toFloat()

        // تنظیم متن‌ها
        binding.titleText.text = titleText
        binding.titleText.setTextColor(textColor)
        // Text size, and content padding from the builder in dp (-1 keeps the layout's own).
        h?.let {
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            binding.bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // px() converts builder dp to pixels. With density 2, a contentPaddingTop of 8 gives
            // 16 px.
            val dp = resources.displayMetrics.density
            fun px(value: Int, own: Int) = if (value >= 0) (value * dp).toInt() else own
            binding.contentLayout.setPadding(
                px(it.contentPaddingHorizontal, binding.contentLayout.paddingLeft),
                px(it.contentPaddingTop, binding.contentLayout.paddingTop),
                px(it.contentPaddingHorizontal, binding.contentLayout.paddingRight),
                px(it.contentPaddingBottom, binding.contentLayout.paddingBottom),
            )
        }

        // Without a builder, button labels keep their case.
        val isAllCaps = h?.allCaps ?: false

        binding.nextButton.isAllCaps = isAllCaps
        binding.nextButton.text = nextText

        binding.skipButton.isAllCaps = isAllCaps
        binding.skipButton.text = skipText
        binding.skipButton.visibility = skipVisibility

        binding.counter.visibility = nextVisibility

        // Next first fires onComplete or onSkip through dismissTooltip, then sends code 88 to
        // actionListener with true only on the last step.
        binding.nextButton.setOnClickListener {
            dismissTooltip()
            // showTutorial never resets the skip button's visibility, so hiding it here lasts for
            // the remaining steps.
            if (isPenultimate && h?.hideSkipOnPenultimate == true) {
                binding.skipButton.visibility = GONE
            }
            if (isLast) actionListener?.onItemClicked(true, 88) else actionListener?.onItemClicked(
                false,
                88,
            )
        }
        // Skip always sends true with code 99, whatever the step index.
        binding.skipButton.setOnClickListener {
            dismissTooltip()
            actionListener?.onItemClicked(true, 99)
        }
        addView(binding.root)
        // The overlay starts invisible; showTutorial reveals it.
        hideView()
    }

    /**
     * Shows one step. index and total fill the counter and step flags. rectPoints (2 or 4 values)
     * crop the capture and set where it is drawn, with offset and radius. gravity is used only for
     * TOP placement, arrowRatio scales a centred arrow's x, and window enables PixelCopy capture.
     * With no anchor, the card is centred without a spotlight.
     */
    fun showTutorial(
        anchor: View?,
        title: String?,
        body: String?,
        index: Int,
        total: Int,
        position: ContentPosition,
        overlayColor: Int,
        rectPoints: IntArray?,
        offset: Int,
        nextLabel: String?,
        radius: Int,
        gravity: Int?,
        arrowRatio: Float?,
        window: Window?,
    ) {
        // Example: total 5 gives isPenultimate at index 3 and isLast at index 4; with total 1,
        // index 0 is both first and last.
        isFirst = index == 0
        isLast = index == total - 1
        isPenultimate = index == total - 2

        this.position = position
        // The previous capture is released first; onDraw checks isRecycled, so the old reference
        // draws nothing until it is replaced.
        snapshot?.recycle()
        binding.titleText.setVisibleOrGone(!title.isNullOrEmpty())
        binding.titleText.text = title
        binding.bodyText.setVisibleOrGone(!body.isNullOrEmpty())
        binding.bodyText.text = body
        // 1-based counter: index 0 of 5 shows "1/5".
        binding.counter.text = "${index + 1}/$total"
        if (!nextLabel.isNullOrEmpty()) binding.nextButton.text =
            nextLabel else binding.nextButton.text = nextText
        // The overlay stays hidden while capture and placement are pending; the posted runnable
        // shows it again.
        hideView()
        // A provisional bottom layout; calculatePlacement replaces it once the target rect is
        // known and a snapshot exists.
        if (position == ContentPosition.UNDEFINED) {
            layoutBottom()
        }
        // With no anchor, all spotlight state is cleared so onDraw draws nothing, and the card is
        // shown centred at once.
        anchor ?: run {
            anchorView = null
            snapshot = null
            bitmapOffsetX = 0f
            bitmapOffsetY = 0f
            layoutCenter()
            visibility = VISIBLE
            return
        }

        anchorView = anchor

        // The callback runs right away through captureView, or later on the main looper when
        // PixelCopy is used.
        captureWindow(anchor = anchor, window = window) { bitmap ->
            // ایجاد bitmap جدید
            val bg = Bitmap.createBitmap(anchor.measuredWidth, anchor.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bg)
            canvas.drawColor(overlayColor)
            val paint = Paint()
            bitmap?.let { canvas.drawBitmap(it, 0f, 0f, paint) }
            snapshot = bg.roundCorners(radius)
            // Two values crop with cropToRect using offset, and four use cropToPoints. Any other
            // non-empty size leaves the capture uncropped but still uses the first two values as
            // the draw position.
            if (rectPoints != null && rectPoints.isNotEmpty() && snapshot != null) {
                try {
                    when {
                        rectPoints.size == 2 ->
                            snapshot = TooltipUtils.cropToRect(snapshot!!, rectPoints, offset)

                        rectPoints.size == 4 ->
                            snapshot = TooltipUtils.cropToPoints(snapshot!!, rectPoints)
                    }
                } catch (e: Exception) {
                    // If cropping fails, the exception is logged and the uncropped snapshot is
                    // kept.
                    visibility = VISIBLE
                    Log.e("TooltipLayout", Log.getStackTraceString(e))
                }
                // Example: rectPoints [100, 200] with offset 8 draws the snapshot at (92, 192).
                bitmapOffsetX = (rectPoints[0] - offset).toFloat()
                bitmapOffsetY = (rectPoints[1] - offset).toFloat()
            } else {
                val location = IntArray(2)
                anchor.getLocationInWindow(location)
                bitmapOffsetX = location[0].toFloat()
                // Window coordinates are shifted up by the status bar height from TooltipUtils to
                // get this view's coordinates.
                bitmapOffsetY = location[1].toFloat() - TooltipUtils.getStatusBarHeight(context)
            }
            // calculatePlacement reads this view's width and height, so it runs from a posted
            // runnable. Without a snapshot, the overlay is shown with its current card layout.
            anchor.post {
                if (snapshot != null) {
                    calculatePlacement(
                        bitmapOffsetX,
                        bitmapOffsetY,
                        bitmapOffsetX + (snapshot?.width ?: 0),
                        bitmapOffsetY + (snapshot?.height ?: 0),
                        gravity = gravity,
                        arrowRatio = arrowRatio,
                    )
                    invalidate()
                }
                visibility = VISIBLE
            }
        }
    }

    /**
     * Keeps the card at least padding from the top and bottom. Example: height 1000, padding 20,
     * card 300 and topMargin 800 give 800+300+20 = 1120, which is 120 too far, so the margin
     * becomes 680; a topMargin of 5 becomes 20.
     */
    private fun clampTopMargin(
        topMargin: Int,
        params: LayoutParams,
        tooltipHeight: Int,
    ) {
        if (topMargin < padding) {
            params.topMargin = padding
        } else if (topMargin + tooltipHeight + padding > height) {
            params.topMargin = topMargin - (topMargin + tooltipHeight + padding - height)
        } else {
            params.topMargin = topMargin
        }
    }

    // The tooltip stays hidden until it has been laid out with the new params.
    private fun setLayoutViewGroup(params: LayoutParams) {
        // A one-shot listener keeps the card invisible until the layout pass that uses the new
        // params, then shows it and removes itself.
        tooltipView?.visibility = INVISIBLE
        tooltipView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                tooltipView?.visibility = VISIBLE
                tooltipView?.removeOnLayoutChangeListener(this)
            }
        })
        tooltipView?.layoutParams = params
        // Redraw the arrow; onDraw paints it only while the card is visible, so it appears
        // together with the card.
        invalidate()
    }

    /**
     * Takes the snapshot's rect in view coordinates, resolves UNDEFINED to a side, and then
     * positions the card with margins and gravity. For TOP and BOTTOM the arrow points along the
     * target's centre x, and for LEFT and RIGHT along its centre y. If the arrow would fall inside
     * the edge band, it is pinned nearer the edge ("margin" mode).
     */
    private fun calculatePlacement(
        rectLeft: Float,
        rectTop: Float,
        rectRight: Float,
        rectBottom: Float,
        gravity: Int?,
        arrowRatio: Float?,
    ) {

        // Auto side choice. Example: height 2000 puts centerY at 1000. A rect spanning 300–700
        // gives BOTTOM. A rect spanning 900–1300 that also straddles centerX checks 2000−1300 =
        // 700 > 900, which is false, so it gives TOP.
        if (position == ContentPosition.UNDEFINED) {
            val centerX = width / 2
            val centerY = height / 2
            position = when {
                rectBottom <= centerY -> ContentPosition.BOTTOM
                rectTop >= centerY -> ContentPosition.TOP
                rectRight <= centerX -> ContentPosition.RIGHT
                rectLeft >= centerX -> ContentPosition.LEFT
                height - rectBottom > rectTop -> ContentPosition.BOTTOM
                else -> ContentPosition.TOP
            }
        }
        val defaultPadding = resources.getDimensionPixelSize(R.dimen.dp16)

        when (position) {
            ContentPosition.TOP -> {
                // The card's bottom is anchored padding above the target. Example: height 2000,
                // rectTop 1200 and padding 30 give bottomMargin 830.
                val params = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT, gravity ?: Gravity.BOTTOM)
                params.bottomMargin  = (height - rectTop + padding).toInt()
                params.topMargin = 0
                params.leftMargin = defaultPadding
                params.rightMargin = defaultPadding
                setLayoutViewGroup(params)
                val measuredWidth = width
                if (arrowWidth == 0) {
                    arrowPath = null
                    return
                }
                // getArrowWidthAt returns arrowWidth when the centre lies in
                // [padding+arrowWidth/2, width−padding−arrowWidth/2] and 0 otherwise; 0 selects
                // margin mode below.
                var arrowCenterX = (rectRight + rectLeft) / 2f
                val curArrowWidth = getArrowWidthAt(arrowCenterX.toInt(), measuredWidth)
                val minCenter = padding + arrowWidth / 2
                val maxCenter = width - padding - arrowWidth / 2
                val targetWidth = rectRight - rectLeft
                isLeftSide = arrowCenterX < minCenter
                isRightSide = arrowCenterX > maxCenter
                // transX pushes a left-edge arrow past the card's rounded corner. Example: padding
                // 30 and cornerRadius 16 give a limit of 46, so rectRight 20 gives transX 26.
                val adaptiveLimit = if (isLeftSide) {
                    (padding + cornerRadius).toFloat()
                } else {
                    0f
                }

                val adaptiveSide =
                    if (isRightSide) {
                        (width - (padding + cornerRadius)).toFloat()
                    } else {
                        0f
                    }

                val transX = if (isLeftSide) {
                    if (rectRight < adaptiveLimit) adaptiveLimit - rectRight else 0f
                } else if (isRightSide && rectLeft > adaptiveSide) {
                    rectLeft - adaptiveSide
                } else {
                    0f
                }
                if (curArrowWidth == 0) { // در حالت margin
                    // A target wider than the arrow gets the arrow at its inner edge moved by
                    // transX. A narrower one is offset by half of both widths: rectRight 20, width
                    // 20 and arrowWidth 45 give 20+10+22.5 = 52.5.
                    val targetX = if (targetWidth > arrowWidth) {
                        if (isLeftSide) rectRight + transX else rectLeft - transX
                    } else {
                        if (isLeftSide) rectRight + targetWidth / 2 + arrowWidth / 2
                        else rectLeft - targetWidth / 2 - arrowWidth / 2
                    }
                    arrowPath = Path().apply {
                        // The tip points down at the target; the base lies on the line padding
                        // above the target, where the card's bottom edge is.
                        moveTo(targetX, rectTop - arrowOffset)
                        lineTo(targetX - arrowWidth / 2, rectTop - padding)
                        lineTo(targetX + arrowWidth / 2, rectTop - padding)
                        close()
                    }
                } else {
                    if (arrowRatio != null) {
                        // The ratio scales x from the view's left edge, not around the target: a
                        // centre of 600 with ratio 0.5 moves to 300.
                        arrowCenterX *= arrowRatio
                    }
                    arrowPath = Path().apply {
                        moveTo(arrowCenterX, rectTop - arrowOffset)
                        lineTo(arrowCenterX - curArrowWidth / 2, rectTop - padding)
                        lineTo(arrowCenterX + curArrowWidth / 2, rectTop - padding)
                        close()
                    }
                }
            }

            ContentPosition.BOTTOM -> {
                // Gravity comes from which third of the screen holds the target's centre; the
                // card's top is placed padding below the target.
                val params = LayoutParams(
                    tooltipWidth,
                    LayoutParams.WRAP_CONTENT,
                    getGravity(rectLeft, rectRight),
                )
                params.topMargin = (rectBottom + padding).toInt()
                params.leftMargin = defaultPadding
                params.rightMargin = defaultPadding
                params.bottomMargin = 0
                setLayoutViewGroup(params)
                val measuredWidth = width
                if (arrowWidth == 0) {
                    arrowPath = null
                    return
                }
                // Same steps as TOP, mirrored: the tip sits arrowOffset below the target and the
                // base sits at rectBottom+padding.
                var arrowCenterX = (rectRight + rectLeft) / 2
                val curArrowWidth = getArrowWidthAt(arrowCenterX.toInt(), measuredWidth)

                val minCenter = padding + arrowWidth / 2
                val maxCenter = width - padding - arrowWidth / 2
                val targetWidth = rectRight - rectLeft
                isLeftSide = arrowCenterX < minCenter
                isRightSide = arrowCenterX > maxCenter

                val adaptiveLimit = if (isLeftSide) {
                    (padding + cornerRadius).toFloat()
                } else {
                    0f
                }

                val adaptiveSide =
                    if (isRightSide) {
                        (width - (padding + cornerRadius)).toFloat()
                    } else {
                        0f
                    }

                val transX = if (isLeftSide) {
                    if (rectRight < adaptiveLimit) adaptiveLimit - rectRight else 0f
                } else if (isRightSide && rectLeft > adaptiveSide) {
                    rectLeft - adaptiveSide
                } else {
                    0f
                }

                if (curArrowWidth == 0) { // در حالت margin
                    val targetX = if (targetWidth > arrowWidth) {
                        if (isLeftSide) rectRight + transX else rectLeft - transX
                    } else {
                        if (isLeftSide) rectRight + targetWidth / 2 + arrowWidth / 2
                        else rectLeft - targetWidth / 2 - arrowWidth / 2
                    }

                    arrowPath = Path().apply {
                        moveTo(targetX, rectBottom + arrowOffset)
                        lineTo(targetX - arrowWidth / 2, rectBottom + padding)
                        lineTo(targetX + arrowWidth / 2, rectBottom + padding)
                        close()
                    }
                } else {
                    if (arrowRatio != null) {
                        arrowCenterX *= arrowRatio
                    }
                    arrowPath = Path().apply {
                        moveTo(arrowCenterX, rectBottom + arrowOffset)
                        lineTo(arrowCenterX - curArrowWidth / 2, rectBottom + padding)
                        lineTo(arrowCenterX + curArrowWidth / 2, rectBottom + padding)
                        close()
                    }
                }
            }

            ContentPosition.RIGHT -> {

                // The card is measured at exactly the width left of the space right of the target,
                // less two paddings, to get its height for vertical centring. The params
                // themselves still use tooltipWidth with Gravity.RIGHT.
                val measuredWidth = (width - rectRight - padding * 2)
                tooltipView!!.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth.toInt(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                )
                val measuredHeight = tooltipView!!.measuredHeight
                val params = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT, Gravity.RIGHT)
                params.leftMargin = defaultPadding
                params.rightMargin = defaultPadding
                params.bottomMargin = 0
                // Vertical centring: rectTop 400, rectBottom 600 and a measured height of 300 give
                // 400 + (200−300)/2 = 350, before clamping.
                val topMargin = (rectTop + (rectBottom - rectTop - measuredHeight) / 2).toInt()
                clampTopMargin(topMargin, params, measuredHeight)
                setLayoutViewGroup(params)
                if (arrowWidth == 0) {
                    arrowPath = null
                    return
                }
                val arrowYAtRight = (rectBottom + rectTop) / 2
                // The centre y is checked against the same padding band as the view's height.
                val curArrowHeight = getArrowWidthAt(arrowYAtRight.toInt(), height)
                val maxArrowY = (height - padding - cornerRadius).toFloat()
                val minArrowY = maxArrowY - arrowWidth
                if (curArrowHeight == 0) { // در حالت margin
                    // In margin mode the arrow is pinned near the bottom, between
                    // height−padding−cornerRadius and arrowWidth above it, with the tip at the
                    // target's right edge.
                    arrowPath = Path().apply {
                        moveTo(rectRight + arrowOffset, minArrowY + arrowWidth / 2)
                        lineTo(rectRight + padding, maxArrowY)
                        lineTo(rectRight + padding, minArrowY)
                        close()
                    }
                } else {
                    arrowPath = Path().apply {
                        // The tip is arrowOffset right of the target; the vertical base at
                        // rectRight+padding is centred on the target's middle.
                        moveTo(rectRight + arrowOffset, arrowYAtRight)
                        lineTo(rectRight + padding, arrowYAtRight - arrowWidth / 2)
                        lineTo(rectRight + padding, arrowYAtRight + arrowWidth / 2)
                        close()
                    }
                }
            }

            ContentPosition.LEFT -> {
                // Mirrors RIGHT: the measuring width is the space left of the target less two
                // paddings.
                val measuredWidth = rectLeft - padding * 2
                tooltipView!!.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth.toInt(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                )
                val measuredHeight = tooltipView!!.measuredHeight
                val params = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT, Gravity.LEFT)
                params.leftMargin = defaultPadding
                params.rightMargin = defaultPadding
                params.bottomMargin = 0
                val topMargin = (rectTop + (rectBottom - rectTop - measuredHeight) / 2).toInt()
                clampTopMargin(topMargin, params, measuredHeight)
                setLayoutViewGroup(params)
                if (arrowWidth == 0) {
                    arrowPath = null
                    return
                }
                val arrowYAtLeft = (rectBottom + rectTop) / 2
                val curArrowHeight = getArrowWidthAt(arrowYAtLeft.toInt(), height)
                val maxArrowY = (height - padding - cornerRadius).toFloat()
                val minArrowY = maxArrowY - arrowWidth

                if (curArrowHeight == 0) { // در حالت margin
                    arrowPath = Path().apply {
                        // In margin mode the arrow is pinned near the bottom, with the tip
                        // arrowOffset left of the target.
                        moveTo(rectLeft - arrowOffset, minArrowY + arrowWidth / 2)
                        lineTo(rectLeft - padding, maxArrowY)
                        lineTo(rectLeft - padding, minArrowY)
                        close()
                    }
                } else {
                    arrowPath = Path().apply {
                        // The tip points right toward the target; the base at rectLeft−padding is
                        // centred on the target's middle.
                        moveTo(rectLeft - arrowOffset, arrowYAtLeft)
                        lineTo(rectLeft - padding, arrowYAtLeft - arrowWidth / 2)
                        lineTo(rectLeft - padding, arrowYAtLeft + arrowWidth / 2)
                        close()
                    }
                }
            }


            ContentPosition.UNDEFINED -> {
                layoutCenter()
            }

            else -> Unit
        }
    }

    /**
     * Leaves position UNDEFINED so calculatePlacement picks a side later. The extra dp50 lifts the
     * card further above the bottom edge.
     */
    private fun layoutBottom() {
        position = ContentPosition.UNDEFINED
        val params = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        params.rightMargin = padding
        params.leftMargin = padding
        params.bottomMargin = padding + ctx.resources.getDimensionPixelSize(R.dimen.dp50)
        params.topMargin = padding
        setLayoutViewGroup(params)
        arrowPath = null
    }

    /**
     * Centred card with no arrow, used when there is no anchor.
     */
    private fun layoutCenter() {
        position = ContentPosition.UNDEFINED
        val params = LayoutParams(tooltipWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        params.rightMargin = padding
        params.leftMargin = padding
        params.bottomMargin = padding
        params.topMargin = padding
        setLayoutViewGroup(params)
        arrowPath = null
    }

    /**
     * Only notifies the listener and does not change visibility. Any step other than the last,
     * including a Next tap, reports onSkip.
     */
    private fun dismissTooltip() {
        tooltipListener?.let {
            if (isLast) it.onComplete() else it.onSkip()
        }
    }


    /**
     * Runs on detach and also drops shadowPaint, so any later bitmap draw uses no paint.
     */
    private fun recycleSnapshot() {
        snapshot?.recycle()
        snapshot = null
        anchorView = null
        shadowPaint = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycleSnapshot()
    }

    /**
     * Nothing, not even super.onDraw, is drawn without a live snapshot. The arrow is drawn only
     * while the card is visible, which keeps it hidden during the layout pass that
     * setLayoutViewGroup waits for.
     */
    override fun onDraw(canvas: Canvas) {
        val k = snapshot ?: return
        if (k.isRecycled) return
        super.onDraw(canvas)
        // رسم bitmap کل صفحه
        canvas.drawBitmap(k, bitmapOffsetX, bitmapOffsetY, shadowPaint)

        // رسم arrow
        arrowPath?.let { path ->
            arrowPaint?.let { paint ->
                if (tooltipView?.isVisible == true) {
                    canvas.drawPath(path, paint)
                }
            }
        }
    }

    /**
     * Unlike hideView, this takes the view out of layout (GONE) and releases the snapshot;
     * arrowPath is kept, but onDraw returns early without a snapshot.
     */
    fun hide() {
        visibility = GONE
        snapshot?.recycle()
        snapshot = null
        anchorView = null
    }

    /**
     * Software render of the view at its current size; the callback runs synchronously on the
     * calling thread.
     */
    private fun captureView(
        view: View,
        callback: (Bitmap?) -> Unit,
    ) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        callback(bitmap)
    }

    /**
     * Example with screenWidth 1080: a centre of 300 gives START, 540 gives CENTER_HORIZONTAL and
     * 900 gives END.
     */
    private fun getGravity(rectLeft: Float, rectRight: Float): Int {
        val center = (rectLeft + rectRight) / 2f
        // 1. بازه‌های مختلف (سهم‌های 1/3)
        val leftSection = 0f..screenWidth / 3.0f
        val centerSection = screenWidth / 3.0f..(screenWidth - screenWidth / 3.0f)

        // 2. مقایسه مستقیم با بازه‌ها
        return when (center) {
            in leftSection -> Gravity.START
            in centerSection -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.END
        }
    }

    /**
     * Applied to either axis by its callers. Example: padding 30 and arrowWidth 45 give a band of
     * [52, height−52], since 45/2 is 22 in integer maths.
     */
    private fun getArrowWidthAt(y: Int, height: Int): Int {
        val minArrowY = padding + arrowWidth / 2
        val maxArrowY = height - padding - arrowWidth / 2
        return if (y in minArrowY..maxArrowY) arrowWidth else 0
    }

    /**
     * The listener that receives onComplete or onSkip from dismissTooltip.
     */
    fun setTooltipListener(n: TooltipCallback?) {
        tooltipListener = n
    }

    /**
     * Masks corners: an opaque rounded rect is drawn, then SRC_IN draws this bitmap only where the
     * mask is, leaving the corners transparent. The mask's colour does not reach the output. On an
     * exception, the current snapshot field is returned instead.
     */
    fun Bitmap.roundCorners(radius: Int): Bitmap? {
        return try {
            val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, this.width, this.height)
            val rectF = RectF(rect)
            val roundPx = radius.toFloat()
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = 0xff424242.toInt()
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(this, rect, rect, paint)
            output
        } catch (e: Exception) {
            snapshot
        }
    }

    /**
     * A null window, or an API level below P, uses captureView. Otherwise PixelCopy copies the
     * anchor's window rect into a bitmap of the anchor's size and reports on the main looper; a
     * failed copy or a thrown exception falls back to captureView.
     */
    private fun captureWindow(
        anchor: View,
        window: Window?,
        callback: (Bitmap?) -> Unit,
    ) {
        if (window == null) return captureView(anchor, callback)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val rect = Rect(
                location[0],
                location[1],
                location[0] + anchor.width,
                location[1] + anchor.height,
            )
            val bitmap = Bitmap.createBitmap(anchor.width, anchor.height, Bitmap.Config.ARGB_8888)
            try {
                PixelCopy.request(
                    window,
                    rect,
                    bitmap,
                    { result ->
                        if (result == PixelCopy.SUCCESS) {
                            callback(bitmap)
                        } else {
                            captureView(anchor, callback)
                        }
                    },
                    Handler(Looper.getMainLooper()),
                )
            } catch (e: Exception) {
                e.printStackTrace()
                captureView(anchor, callback)
            }
        } else {
            captureView(anchor, callback)
        }
    }

    /**
     * INVISIBLE keeps the view in layout, so its size stays valid for the placement maths, unlike
     * hide(), which uses GONE.
     */
    fun hideView() {
        visibility = INVISIBLE
    }
}
