/*
 * Adds a proposal's benefits to a lazy grid, one PurchaseBenefitsView per benefit, each sharing
 * the same onClick callback. An instance is passed wherever a LazyGridScope builder lambda is
 * expected.
 */
package unnamed

import androidx.compose.foundation.lazy.grid.LazyGridScope
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

class BenefitsGridContent(
    private val proposal: PurchaseEntityViewModel.PurchaseProposal,
    private val onClick: (String?) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // A null benefits list is replaced by an empty list, so no grid items are emitted.
        val benefits = proposal.getBenefits() ?: mutableListOf()

        // With key and span left null, Compose keys items by position and gives each item a single
        // cell. The content type is null for every item.
        scope.items(
            count = benefits.size,
            key = null,
            span = null,
            contentType = { index -> NullItemKey(benefits[index]) }
        ) {
            val benefit = benefits[it]
            PurchaseBenefitsView(benefit, onClick)
        }
    }
}
