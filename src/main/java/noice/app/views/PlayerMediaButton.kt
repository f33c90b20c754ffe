/*
 * A labelled play/pause button: player events switch the icon, set a text label to the jeda or
 * putar string, and choose whether the loader or the button shows. Each handled event leaves
 * exactly one of loader and button visible. Icons come from the same MediaButton styleable as
 * MediaButton, with different fixed drawables. Four extra entry points forward to handleEvent, one
 * of them accepting a null event.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R
import noice.app.player.models.PlayerEvent
import unnamed.PlayerMediaButtonBinding
import unnamed.setVisibleOrGone

class PlayerMediaButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(
        context,
        attrs
    ) {
    private lateinit var ctx: Context
    private lateinit var binding: PlayerMediaButtonBinding
    private var playIcon: Int = 0
    private var pauseIcon: Int = 0
    private var type = 1

    /**
     * Unlike MediaButton, each branch also sets the button's own visibility, so SHOW_LOADER hides
     * the button while the loader shows; unlisted events hit the empty else branch.
     */
    fun handleEvent(playerEvent: PlayerEvent) = when (playerEvent.event) {
        "PLAY" -> {
            binding.musicButton.setImageResource(pauseIcon)
            // The label follows the icon: the pause icon pairs with jeda and the play icon with
            // putar.
            binding.buttonLabel.text = ctx.getText(R.string.jeda)
            binding.musicButton.setVisibleOrGone(true)
            binding.loader.setVisibleOrGone(false)
        }
        "PAUSE_END_LOADER" -> {
            binding.loader.visibility = View.GONE
            binding.musicButton.setImageResource(playIcon)
            binding.buttonLabel.text = ctx.getText(R.string.putar)
            binding.musicButton.setVisibleOrGone(true)
        }
        "SHOW_LOADER" -> {
            // SHOW_LOADER and END_LOADER keep the icon and label as they are and only trade
            // visibility between loader and button.
            binding.loader.visibility = View.VISIBLE
            binding.musicButton.setVisibleOrGone(false)
        }
        "END_LOADER" -> {
            binding.loader.visibility = View.GONE
            binding.musicButton.setVisibleOrGone(true)
        }
        "PLAY_SHOW_LOADER" -> {
            // Sets pauseIcon and jeda while the button is hidden, so a later END_LOADER reveals it
            // already in its pause state.
            binding.loader.visibility = View.VISIBLE
            binding.musicButton.setImageResource(pauseIcon)
            binding.musicButton.setVisibleOrGone(false)
            binding.buttonLabel.text = ctx.getText(R.string.jeda)
        }
        else -> { }
    }

    // The names the screens' bindings call the same handling by.
    fun handlePlayerEvent(playerEvent: PlayerEvent) = handleEvent(playerEvent)
    fun updateState(playerEvent: PlayerEvent) = handleEvent(playerEvent)
    fun dispatchPlayerEvent(playerEvent: PlayerEvent) = handleEvent(playerEvent)
    /**
     * A null event is ignored, while the other three entry points forward unconditionally.
     */
    fun updatePlayState(playerEvent: PlayerEvent?) {
        playerEvent?.let { handleEvent(it) }
    }

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        ctx = context
        binding = PlayerMediaButtonBinding.inflate(LayoutInflater.from(context), this, true)
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.MediaButton, 0, 0
        )
        // attribute indices: 0 = type, 1 = play drawable, 2 = pause drawable
        type = a.getInt(0, 1)
        // Same type rules as MediaButton: types 1 and 2 are fixed, type 3 reads the attributes
        // with the type-1 drawables as fallback, and other values leave the icons at 0.
        if (type == 1) {
            pauseIcon = R.drawable.ic_pause_black
            playIcon = R.drawable.ic_black_play
        } else if (type == 2) {
            pauseIcon = R.drawable.ic_radio_pause
            playIcon = R.drawable.ic_black_play
        } else if (type == 3) {
            pauseIcon = a.getResourceId(2, R.drawable.ic_pause_black)
            playIcon = a.getResourceId(1, R.drawable.ic_black_play)
        }
        a.recycle()
    }

    companion object
}
