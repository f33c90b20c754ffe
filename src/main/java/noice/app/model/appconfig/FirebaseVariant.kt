/*
 * Pairs nullable experiment and variant names with a non-null list payload of untyped items.
 */
package noice.app.model.appconfig

import java.util.ArrayList

data class FirebaseVariant(
    val experimentName: String?,
    val variant: String?,
    val payload: ArrayList<Any>
)
