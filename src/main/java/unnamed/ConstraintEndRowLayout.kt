/*
 * Constraint block that calls c with the parent, then links one anchor to first with a 16.dp
 * margin.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintEndRowLayout(private val first: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.c(scope.parent)
        scope.l().linkTo(first.a(), 16.dp)
    }
}
