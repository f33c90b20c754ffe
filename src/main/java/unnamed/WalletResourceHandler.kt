/*
 * Passes a successful resource's non-null data to WalletManager.setWallet; a null resource, any
 * other status or null data changes nothing.
 */
package unnamed

import noice.app.modules.coins.model.Wallet
import noice.app.rest.Resource

object WalletResourceHandler {

    fun onResource(resource: Resource<*>?) {
        if (resource?.status == ResourceStatus.SUCCESS &&
            resource.data != null
        ) {
            WalletManager.setWallet(
                resource.data as Wallet
            )
        }
    }
}
