/*
 * Applies the same three links as ConstraintsBinder, line for line: start follows reference.end,
 * and top and bottom follow the parent, so the two classes behave identically.
 */
package noice.app.modules.profile.fragment.userprofile

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintsBinderAlt(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(c: ConstrainScope) {
        // Mask 6 keeps the default margins
        c.start.linkTo(reference.end)
        c.top.linkTo(c.parent.top)
        c.bottom.linkTo(c.parent.bottom)
    }
}
