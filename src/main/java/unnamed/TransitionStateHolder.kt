/*
 * Holds a transition spec and a size state that starts at SizeValue.Zero.
 */
package unnamed

class TransitionStateHolder(var transition: TransitionSpec<*>) : StateHolder {
    val state: ValueState<SizeValue>

    init {
        state = ArrayListFactory.create(SizeValue.Zero)
    }
}
