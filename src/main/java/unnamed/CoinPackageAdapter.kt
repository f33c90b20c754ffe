package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R
import noice.app.modules.coins.model.CoinPackage

/**
 * The coin packages of the top-up page: coins, free coins, name and price; the selected package is
 * highlighted. A tap selects the package through the listener.
 */
class CoinPackageAdapter(listener: ItemClickListener<CoinPackage>) :
    ItemAdapter(R.layout.money_coin_package_item, listener) {

    override fun bind(view: View, item: Any?) {
        val pkg = item as? CoinPackage ?: return
        view.findViewById<TextView>(R.id.coinPackageCoins).text = pkg.getFormattedCoinQuantity() ?: ""
        view.findViewById<TextView>(R.id.coinPackageFreeCoins).apply {
            visibility = if (pkg.hasFreeCoins()) View.VISIBLE else View.GONE
            text = "+${pkg.getFormattedFreeCoinQuantity() ?: ""}"
        }
        view.findViewById<TextView>(R.id.coinPackageName).text = pkg.name ?: ""
        view.findViewById<TextView>(R.id.coinPackagePrice).text = pkg.priceIDR?.priceAfterDiscount ?: ""
        view.setBackgroundColor(
            ContextCompat.getColor(view.context, if (pkg.isSelected.get()) R.color.dull_yellow_dark else R.color.home_search)
        )
    }
}
