package unnamed

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionBenefit
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionPrice

/**
 * What the subscription packages sheet shows: the packages and their prices, the selected price,
 * the benefits of its package (defaultBenefits for a single episode) and which ways to pay are
 * open.
 */
class SubscriptionViewState {
    val packages: ArrayList<SubscriptionPackage> = ArrayList()
    val prices: MutableLiveData<List<SubscriptionPrice>> = MutableLiveData()
    val selectedPrice: SelectedPrice = SelectedPrice()
    val benefits: ObservableArrayList<SubscriptionBenefit> = ObservableArrayList()
    val defaultBenefits: ObservableArrayList<SubscriptionBenefit> = ObservableArrayList()
    val coinPurchaseEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    val subscriptionAvailable: MutableLiveData<Boolean> = MutableLiveData(false)
    val purchaseEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    /** The selected price, observable by the layout; value is the same field as get()/set(). */
    class SelectedPrice : ObservableField<SubscriptionPrice?>() {
        var value: SubscriptionPrice?
            get() = get()
            set(price) = set(price)
    }
}
