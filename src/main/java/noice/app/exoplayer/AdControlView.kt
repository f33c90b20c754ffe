/*
 * A player control view that also acts as ExoPlayer's AdViewProvider. It hands out its own frame
 * as the ad container and passes overlay lookup to a helper, with itself as the argument.
 */
package noice.app.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import unnamed.AdOverlayInfoHelper
import com.google.android.exoplayer2.ui.AdViewProvider

class AdControlView(context: Context, attrs: AttributeSet?) :
    com.google.android.exoplayer2.ui.PlayerControlView(context, attrs), AdViewProvider {

    /**
     * Because this is a var, reassigning it changes what getAdViewGroup returns from then on.
     */
    var adContainer: FrameLayout = FrameLayout(context)
    override fun getAdOverlayInfos() =
        AdOverlayInfoHelper.getAdOverlayInfos(
            this
        )

    override fun getAdViewGroup(): ViewGroup = adContainer
}
