/*
 * Keeps an animated vector drawable looping: each time a run ends, a restart is posted to the
 * header layout.
 */
package noice.app.modules.live.activity

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback as DrawableCallback

class DrawableStartCallback(private val activity: RoomSettingsActivity, animation: AnimatedVectorDrawableCompat) : DrawableCallback() {
    private val animation: AnimatedVectorDrawableCompat

    init {
        this.animation = animation
    }

    override fun onAnimationEnd(drawable: Drawable?) {
        // Posting runs start() after the end callback has returned, rather than inside it.
        activity.binding.headerLayout.post { animation.start() }
    }
}
