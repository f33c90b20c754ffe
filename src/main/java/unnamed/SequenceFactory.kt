/*
 * Static factories that build ItemSequence values. They can wrap an iterator, limit a sequence to
 * one pass, flatten nested sequences, map each item to an iterator, generate items from functions
 * or wrap an array. constrainOnce returns input that is already a ConstrainedSequence unchanged,
 * and transform composes onto input that is already a TransformedSequence instead of nesting a new
 * wrapper.
 */
package unnamed

abstract class SequenceFactory: SequenceBase() {
    /**
     * Returns its argument unchanged and serves as the first stage of the MappedSequence built in
     * transform.
     */
    private object IdentityMapper : Function1<Any?, Any?> {
        override fun invoke(o: Any?): Any? = o
    }
    
    /**
     * Used by flatten to turn each inner sequence into its iterator.
     */
    private object IteratorSelector : Function1<ItemSequence<Any?>, Iterator<Any?>> {
        override fun invoke(it: ItemSequence<Any?>): Iterator<Any?> = it.iterator()
    }
    
    companion object {
        @JvmStatic
        fun <T> fromIterator(source: Iterator<T>): ItemSequence<T> {
            return SequenceBuilders.constrainOnce(object : ItemSequence<T> {
                // Every iterator() call returns the same source, so the wrapper goes through
                // constrainOnce.
                override fun iterator(): Iterator<T> = source
            })
        }
        
        @JvmStatic
        fun <T> constrainOnce(sequence: ItemSequence<T>): ItemSequence<T> {
            // Wrapping an already constrained sequence again would add nothing.
            return if (sequence is ConstrainedSequence<*>) {
                sequence
            } else {
                ConstrainedSequence(sequence)
            }
        }
        
        @JvmStatic
        fun <T> emptySequence(): ItemSequence<T> = EmptySequence
        
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> flatten(sequence: ItemSequence<ItemSequence<T>>): ItemSequence<T> {
            // The cast only retypes the shared IteratorSelector object, which calls iterator() on
            // each inner sequence whatever T is.
            return transform(sequence, IteratorSelector as Function1<ItemSequence<T>, Iterator<T>>)
        }
        
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T, R> transform(sequence: ItemSequence<T>, transformer: Function1<T, Iterator<R>>): ItemSequence<R> {
            return when(sequence is TransformedSequence<*>) {
                true -> (sequence as TransformedSequence<T>).compose(transformer)
                else -> MappedSequence(sequence, IdentityMapper as Function1<T, T>, transformer)
            }
        }
        
        @JvmStatic
        fun <T> generateSequenceFromFunction(nextFunction: Function0<T>): ItemSequence<T> {
            // nextFunction serves both as the seed and, through a lambda that ignores the previous
            // item, as the step, so each item is a fresh call.
            return SequenceBuilders.constrainOnce(GeneratorSequence(nextFunction) { nextFunction() } )
        }
        
        @JvmStatic
        fun <T> generateSequence(seedFunction: () -> T?, nextFunction: (T) -> T?): ItemSequence<T> {
            // Unlike generateSequenceFromFunction, the result is not passed through constrainOnce.
            return GeneratorSequence(seedFunction, nextFunction)
        }

        @JvmStatic
        fun <T : Any> generateSequenceFromSeed(seed: T?, nextFunction: (T) -> T?): ItemSequence<T> {
            return when (seed) {
                // A null seed gives EmptySequence, so nextFunction is never called.
                null -> EmptySequence
                else -> GeneratorSequence({ seed }, nextFunction)
            }
        }
        
        @JvmStatic
        fun <T> sequenceOf(vararg elements: T): ItemSequence<T> {
            // Zero arguments give the shared empty sequence instead of an empty array wrapper.
            return if (elements.isEmpty()) SequenceBuilders.emptySequence() else ArraySequences.fromArray(elements)
        }
    }
}
