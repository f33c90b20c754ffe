/*
 * Stateless singleton constraint block that links three anchors of the element to parent anchors
 * with zero margins, so it needs no sibling references.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object ConstraintCenterLayout : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(scope.parent.d())
        scope.l().linkTo(scope.parent.e())
        scope.h().linkTo(scope.parent.b())
    }
}
