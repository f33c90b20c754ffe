/*
 * Returns a new random UUID string on every call, used as a unique key.
 */
package unnamed

import java.util.UUID

object RandomKeySupplier : () -> String {

    override fun invoke(): String =
        UUID.randomUUID().toString()
}
