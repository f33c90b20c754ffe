/*
 * A play/pause button view that inflates its binding, picks a play and a pause drawable from the
 * styled type attribute when it is built, then swaps the button image and a loader's visibility as
 * player events arrive. The init block has to finish before handleEvent runs, because handleEvent
 * reads the binding and the two icon fields that init fills. While the locked flag is set,
 * incoming events are reduced to showing the lock drawable.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R
import noice.app.player.models.PlayerEvent
import unnamed.MediaButtonBinding

class MediaButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(
        context,
        attrs
    ) {
    private lateinit var ctx: Context
    private lateinit var binding: MediaButtonBinding

    private var playIcon: Int = 0
    private var pauseIcon: Int = 0
    private var type = 1
    private var locked = false

    fun handleEvent(playerEvent: PlayerEvent) {
        // While locked, every event only shows the lock image, and the loader keeps whatever
        // visibility it already had.
        if(locked) {
            binding.musicButton.setImageResource(R.drawable.ic_lock_button)
            return
        }
        // Event names not listed below fall through and change nothing.
        when (playerEvent.event) {
            "PLAY" -> {
                // PLAY swaps to pauseIcon without touching the loader, so a loader shown earlier
                // stays visible.
                binding.musicButton.setImageResource(pauseIcon)
            }
            "PAUSE_END_LOADER" -> {
                binding.loader.visibility = View.GONE
                binding.musicButton.setImageResource(playIcon)
            }
            "SHOW_LOADER" -> {
                binding.loader.visibility = View.VISIBLE
            }
            "END_LOADER" -> {
                binding.loader.visibility = View.GONE
            }
            "PLAY_SHOW_LOADER" -> {
                binding.loader.visibility = View.VISIBLE
                binding.musicButton.setImageResource(pauseIcon)
            }
        }

    }

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        ctx = context
        binding = MediaButtonBinding.inflate(LayoutInflater.from(context), this, true)
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.MediaButton, 0, 0
        )
        // attribute indices: 0 = type, 1 = play drawable, 2 = pause drawable
        type = a.getInt(0, 1)
        // Types 1 and 2 use fixed drawables, and type 3 reads both from the attributes with the
        // type-1 drawables as fallback; any other value leaves both icons at 0.
        if (type == 1) {
            pauseIcon = R.drawable.ic_pause_black_yellow
            playIcon = R.drawable.ic_play_black_yellow
        } else if (type == 2) {
            pauseIcon = R.drawable.ic_radio_pause
            playIcon = R.drawable.ic_play_black_yellow
        } else if (type == 3) {
            pauseIcon = a.getResourceId(2, R.drawable.ic_pause_black_yellow)
            playIcon = a.getResourceId(1, R.drawable.ic_play_black_yellow)
        }
        // recycle hands the TypedArray back for reuse, so a must not be read after this line.
        a.recycle()
    }

    companion object
}
