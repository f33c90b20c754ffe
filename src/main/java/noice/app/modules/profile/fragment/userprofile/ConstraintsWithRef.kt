package noice.app.modules.profile.fragment.userprofile

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintsWithRef(
    private val reference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    /**
     * Unlike ProfileConstraints, the first link targets reference.end rather than c.parent.start;
     * the other two are the same.
     */
    override fun invoke(c: ConstrainScope) {
        // Mask 6 keeps the default margins
        c.start.linkTo(reference.end)
        c.top.linkTo(c.parent.top)
        c.bottom.linkTo(c.parent.bottom)
    }
}
