/*
 * Constraint block that links four anchors to siblings and to the parent, chooses the argument for
 * t from the proposal's voucher flag, and passes la0.a_4.a() to u.
 */
package unnamed

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

class ConstraintStatusRowLayout(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
    private val proposal: PurchaseEntityViewModel.PurchaseProposal?
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.k().linkTo(first.d())
        scope.h().linkTo(scope.parent.b(), 16.dp)
        scope.l().linkTo(second.a(), 24.dp)
        // 40.dp is passed as both the margin and the goneMargin.
        scope.g().linkTo(scope.parent.a(), 40.dp, 40.dp)

        // Only an exact true from isShowVoucher selects t03.b.c(). A false flag or a null proposal
        // selects t03.b.a().
        scope.t(if (proposal?.isShowVoucher == true) {
            t03.b.c()
        } else {
            t03.b.a()
        })
        scope.u(la0.a_4.a())
    }
}
