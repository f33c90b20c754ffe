/*
 * Hosts one looping Lottie equalizer animation inside a horizontal, centred LinearLayout.
 * Attributes read in the constructor give the animation view's height, side margins and background
 * colour, and createAnimationView builds the child from those fields. Changing a margin rebuilds
 * the child, and the new one is not started, so startAnimation must be called again.
 */
package noice.app.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import noice.app.R

class EqualizerView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        createAnimationView()
    }

    /**
     * These defaults are set before the constructor body runs, so the attribute reads overwrite
     * them.
     */
    private var barHeight: Int = 100
    private var marginLeft: Int = 1
    private var marginRight: Int = 1
    @ColorInt
    private var barColor: Int = 0

    private var animationView: LottieAnimationView? = null

    fun readAttributes(context: Context, attrs: AttributeSet?) = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.EqualizerView,
        0, 0
    ).apply {
        // attribute indices within R.styleable.EqualizerView
        try {
            // A missing height yields -1, which LayoutParams reads as MATCH_PARENT.
            barHeight = getDimensionPixelSize(0, -1)
            // Margins are truncated to whole pixels, defaulting to 1 px.
            marginLeft = getDimension(1, 1f).toInt()
            marginRight = getDimension(2, 1f).toInt()
            // Missing colour leaves the bar background transparent.
            barColor = getColor(3, Color.TRANSPARENT)
        } finally {
            recycle()
        }
    }

    fun createAnimationView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        animationView = LottieAnimationView(context)
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            barHeight
        )
        layoutParams.setMargins(marginLeft, 0, marginRight, 0)
        animationView!!.layoutParams = layoutParams
        addView(animationView)
        animationView!!.setBackgroundColor(barColor)
        animationView?.setAnimation(R.raw.lottie_equalizer_white)
        animationView?.repeatCount = LottieDrawable.INFINITE
    }

    fun removeAnimationView() {
        // Removes every child, not only the animation view.
        removeAllViews()
        animationView = null
    }

    /**
     * Returns null when no animation view exists, such as after removeAnimationView.
     */
    fun startAnimation() = animationView?.playAnimation()

    fun stopAnimation() = animationView?.pauseAnimation()

    fun setMarginLeft(mMarginLeft: Int) {
        marginLeft = mMarginLeft
        // Margins apply only when layout params are created, so the child is rebuilt.
        removeAnimationView()
        createAnimationView()
    }

    fun setMarginRight(mMarginRight: Int) {
        marginRight = mMarginRight
        removeAnimationView()
        createAnimationView()
    }

    companion object
}
