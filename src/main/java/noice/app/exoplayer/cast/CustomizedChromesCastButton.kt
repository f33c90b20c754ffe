/*
 * A MediaRouteButton whose clicks run a caller-supplied callback instead of its default action,
 * and do nothing while castEnabled is false.
 */
package noice.app.exoplayer.cast

import android.content.Context
import android.util.AttributeSet
import androidx.mediarouter.app.MediaRouteButton

class CustomizedChromesCastButton(context: Context, attr: AttributeSet?) :
    MediaRouteButton(context, attr) {
    /**
     * Must be set through setClick before an enabled click, because it is lateinit.
     */
    lateinit var onClick: () -> Unit
    var castEnabled: Boolean = true

    override fun performClick(): Boolean {
        return if (castEnabled) {
            onClick.invoke()
            true
        } else {
            false
        }
    }

    fun setCastEnable(enable: Boolean) {
        castEnabled = enable
    }

    fun setClick(onClick: () -> Unit) {
        this.onClick = onClick
    }
}
