/*
 * Adds a proposal's benefits to a lazy list, one PurchaseBenefitsView per benefit, each wired to
 * the shared onClick callback. An instance serves as a LazyListScope builder lambda.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

class BenefitsListContent(
    private val proposal: PurchaseEntityViewModel.PurchaseProposal?,
    private val onClick: (String?) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null proposal or a null benefits list both become an empty list, so no items are
        // added.
        val benefits = proposal?.getBenefits() ?: mutableListOf()

        scope.items(
            count = benefits.size,
            key = null,
            contentType = { index -> NullItemKey(benefits[index]) }
        ) {
            val benefit = benefits[it]
            PurchaseBenefitsView(benefit, onClick)
        }
    }
}
