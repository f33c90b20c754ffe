/*
 * Builds a clickable top-bar element. A ProfileActionInvoker around onClick is kept through the
 * composer, that wrapper drives clickableModifier on Tp1.V, and dL0.a receives both the raw
 * onClick and the modified modifier.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.ui.utils.clickableModifier
import unnamed.MN
import unnamed.TN
import unnamed.Tp1
import unnamed.dL0

class ProfileTopBarContent(
    private val onClick: () -> Unit,
    private val flags: Int
) : (TN, Int) -> Unit {
    /**
     * The changed argument is ignored; the flags passed to dL0.a move bits 4–6 of the constructor
     * flags down to bits 1–3 and add 0x6000, so flags 0x70 gives 0x600E.
     */
    override fun invoke(composer: TN, changed: Int) {
        val modifier = Tp1.V
        // Remembered click wrapper, recreated only when onClick changes
        composer.A(1157296644)
        val onClickChanged = composer.T(onClick)
        var clickAction = composer.B()
        // The stored wrapper is reused unless onClick changed or composer.B() returned the
        // TN.a_4.a() value.
        if (onClickChanged || clickAction === TN.a_4.a()) {
            clickAction = ProfileActionInvoker(onClick)
            composer.s(clickAction)
        }
        composer.S()
        // Mask 12 leaves the third and fourth arguments at their defaults
        dL0.a(
            onClick,
            modifier.clickableModifier(onClick = clickAction as () -> Unit),
            false,
            null,
            MN.a_4.b(),
            composer,
            ((flags shr 3) and 0xE) or 0x6000,
            12
        )
    }
}
