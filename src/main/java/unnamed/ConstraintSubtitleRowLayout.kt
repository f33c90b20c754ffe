/*
 * Constraint block that links three anchors to the single reference first, with 8.dp on one of the
 * links. It repeats ConstraintHeaderLayout's links exactly.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintSubtitleRowLayout(private val first: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())
        scope.l().linkTo(first.a(), 8.dp)
        scope.h().linkTo(first.b())
    }
}
