/*
 * Passes scrolling requests to the current ScrollLogic: scrollBy and dragBy call it directly, and
 * scroll runs a block under its mutator mutex.
 */
package unnamed

class ScrollController(
    private val scrollLogic: State<ScrollLogic>
) : ScrollableState, ScrollScope {
    var currentScrollState =
        ScrollStates.defaultState()

    override fun scrollBy(pixels: Float) {
        with(scrollLogic.value) {
            scrollBy(currentScrollState, pixels.toDelta(), ScrollDispatch.default())
        }
    }

    override fun dragBy(pixels: Float) {
        with(scrollLogic.value) {
            drag(pixels.toDelta())
        }
    }

    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) {
        scrollLogic.value.mutatorMutex.mutate(scrollPriority) {
            // Keeps the state handed out by the mutex so that scrollBy calls inside the block use
            // it.
            currentScrollState = it
            block()
        }
    }
}
