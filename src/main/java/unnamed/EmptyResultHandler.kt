/*
 * A shared stateless observer callback that discards every Resource it receives.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import noice.app.rest.Resource

object EmptyResultHandler : Lambda<Unit>(1), (Resource<*>?) -> Unit {
    // Ignores the result.
    override fun invoke(result: Resource<*>?) { }
}
