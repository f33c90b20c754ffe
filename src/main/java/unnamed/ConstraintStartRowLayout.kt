/*
 * Constraint block with two margined links: one anchor to the parent at 16.dp, and another to
 * first at 40.dp.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintStartRowLayout(private val first: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(scope.parent.d(), 16.dp)
        scope.l().linkTo(first.a(), 40.dp)
    }
}
