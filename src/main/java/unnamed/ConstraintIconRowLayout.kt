/*
 * Constraint block that links four anchors of the element to the parent and to three sibling
 * references, then passes la0.a_4.a() to u.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintIconRowLayout(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
    private val third: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())
        scope.h().linkTo(scope.parent.b(), 16.dp)
        scope.l().linkTo(second.a(), 25.dp)
        // The 40.dp goneMargin applies only while third is gone; otherwise this link has no
        // margin.
        scope.g().linkTo(third.e(), goneMargin = 40.dp)

        scope.u(la0.a_4.a())
    }
}
