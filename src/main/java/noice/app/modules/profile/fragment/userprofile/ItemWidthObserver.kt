/*
 * On each PJ it receives, stores the adjusted color in colorState, then reads colorState back to
 * build a gradient brush for brushState; the write comes first, so the brush uses the updated
 * state.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.ui.utils.adjustColor
import unnamed.PJ
import unnamed.Vr1

class ItemWidthObserver(
    private val colorState: Vr1<Long>,
    private val brushState: Vr1<*>
) : Function1<PJ, Unit> {
    override fun invoke(p1: PJ) {
        writeColorState(colorState, p1.adjustColor())
        writeBrushState(brushState, createGradientBrushFromColor(readColorState(colorState)))
    }
}
