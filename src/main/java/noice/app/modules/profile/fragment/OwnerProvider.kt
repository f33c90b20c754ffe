/*
 * Casts the produced object to a ViewModelStoreOwner; a null or non-owner result throws.
 */
package noice.app.modules.profile.fragment

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
