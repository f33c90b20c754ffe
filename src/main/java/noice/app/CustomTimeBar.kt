package noice.app

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

/** The player's seek bar (exo_progress in the player layouts): ExoPlayer's DefaultTimeBar. */
class CustomTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    fun setTotalDuration(durationMs: Long) = setDuration(durationMs)
}
