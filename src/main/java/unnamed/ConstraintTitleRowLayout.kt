/*
 * Constraint block that links one anchor to first with no margin, one to the parent at 16.dp, and
 * one to second at 12.dp, then passes la0.a_4.a() to u.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintTitleRowLayout(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())

        scope.h().linkTo(scope.parent.b(), 16.dp)
        scope.l().linkTo(second.a(), 12.dp)

        scope.u(la0.a_4.a())
    }
}
