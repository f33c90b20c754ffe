/*
 * Anchors an element to the parent's start edge and to both its top and bottom, unlike
 * ConstraintsBinder, whose start follows a reference's end.
 */
package noice.app.modules.profile.fragment.userprofile

import androidx.constraintlayout.compose.ConstrainScope

object ProfileConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(c: ConstrainScope) {
        // Mask 6 keeps the default margins
        c.start.linkTo(c.parent.start)
        c.top.linkTo(c.parent.top)
        c.bottom.linkTo(c.parent.bottom)
    }
}
