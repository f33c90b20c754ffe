package noice.app.modules.live.activity

import android.graphics.drawable.Drawable
import unnamed.AnimationDrawable
import unnamed.DrawableCallback

class DrawableStartCallback(private val activity: RoomSettingsActivity, animation: AnimationDrawable) : DrawableCallback() {
    private val animation: AnimationDrawable

    init {
        this.animation = animation
    }

    override fun onDrawableChanged(drawable: Drawable?) {
        // Posted to the header's queue so the animation starts on the UI thread.
        activity.binding.headerLayout.post { animation.start() }
    }
}
