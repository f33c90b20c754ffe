/*
 * Maps TypeVariance to KVariance one to one; with no else branch, any added constant must be
 * mapped here.
 */
package unnamed

internal fun TypeVariance.toVariance(): KVariance {
    return when (this) {
        TypeVariance.IN_VARIANCE -> KVariance.IN
        TypeVariance.OUT_VARIANCE -> KVariance.OUT
        TypeVariance.INVARIANT -> KVariance.INV
    }
}
