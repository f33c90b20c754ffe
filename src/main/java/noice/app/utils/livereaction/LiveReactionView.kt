package noice.app.utils.livereaction

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.random.Random

/**
 * Overlay of the live player on which reactions float up from the bottom and fade out. At most
 * maxOnScreen icons are shown at once: a reaction arriving while that many are on screen is
 * dropped, except the user's own reaction, which is always shown.
 */
class LiveReactionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var maxOnScreen = 30

    fun setOnScreenMaxReactionCount(count: Int) {
        maxOnScreen = count
    }

    fun showReaction(iconRes: Int, isSelf: Boolean) {
        if (!isSelf && childCount >= maxOnScreen) return
        val size = (32 * resources.displayMetrics.density).toInt()
        val icon = ImageView(context).apply {
            setImageResource(iconRes)
            layoutParams = LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
        }
        addView(icon)
        val rise = (if (height > 0) height else size * 6).toFloat()
        icon.animate()
            .translationY(-rise)
            .translationX(-Random.nextInt(0, size * 2).toFloat())
            .alpha(0f)
            .setDuration(if (isSelf) 2_000L else 2_500L)
            .withEndAction { removeView(icon) }
            .start()
    }
}
