/*
 * Constraint block that links four anchors of the element to anchors of three sibling references,
 * two of them on first, all with zero margin.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintDetailRowLayout(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
    private val third: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.b())
        scope.h().linkTo(second.d())
        scope.l().linkTo(first.e())
        scope.g().linkTo(third.a())
    }
}
