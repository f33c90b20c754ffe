/*
 * Constraint block that positions the element against the single reference first. It links three
 * anchors to first, and only one of those links has a margin, of 8.dp. Its links and margins match
 * ConstraintSubtitleRowLayout.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintHeaderLayout(private val first: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())
        scope.l().linkTo(first.a(), 8.dp)
        scope.h().linkTo(first.b())
    }
}
