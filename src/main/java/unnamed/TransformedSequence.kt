/*
 * Lazily maps each element of a wrapped sequence through a function as it is iterated; compose
 * hands the same source and function to FlattenedSequence.
 */
package unnamed

internal class TransformedSequence<T, R> internal constructor(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R = transformer(iterator.next())
        override fun hasNext(): Boolean = iterator.hasNext()
    }

    internal fun <E> compose(iterator: (R) -> Iterator<E>): Sequence<E> {
        return FlattenedSequence(sequence, transformer, iterator)
    }
}
