/*
 * Constraint block for one ConstraintLayout element. It links one anchor each to first, second and
 * the parent, all without margins, and then passes la0.a_4.a() to u.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintAmountRowLayout(private val first: ConstrainedLayoutReference, private val second: ConstrainedLayoutReference): (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.b())
        scope.h().linkTo(scope.parent.b())
        scope.l().linkTo(second.e())
        scope.u(la0.a_4.a())
    }
}
