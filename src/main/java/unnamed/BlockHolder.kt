/*
 * Holds a single function value whose type is bounded to one-argument functions.
 */
package unnamed

class BlockHolder<T : Function1<*, *>>(val block: T)
