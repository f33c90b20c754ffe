/*
 * Constraint block that links one anchor each to first, second and third, with a 30.dp margin only
 * on the second link, then passes la0.a_4.a() to u.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintThreeRowLayout(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
    private val third: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())
        scope.l().linkTo(second.a(), 30.dp)
        scope.h().linkTo(third.d())

        scope.u(la0.a_4.a())
    }
}
