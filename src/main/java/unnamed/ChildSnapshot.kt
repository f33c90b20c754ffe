/*
 * Wraps a parent snapshot, or the object held by Ko2.e() when parent is null, and forwards most
 * overrides to it through activeSnapshot, which is looked up again on each call. Only the read and
 * write observers belong to the instance itself, and the read observer is merged once, at
 * construction.
 */
package unnamed

class ChildSnapshot(
    private val parent: Fo2?,
    readObserver: ((Any) -> Unit)?,
    private val readOnly: Boolean,
    private val disposeParent: Boolean
) : Fo2(0, Io2.e.a()) {
    private var writeObserver: ((Any) -> Unit)? = null

    /**
     * Read observer combined with the parent's, or the global snapshot's, read observer.
     */
    private val mergedReadObserver: ((Any) -> Unit)?

    fun rejectActivated(snapshot: Fo2): Nothing = cp2.b()

    fun rejectDeactivated(snapshot: Fo2): Nothing = cp2.b()

    private val self: Fo2 = this

    init {
        // The global fallback is used both when there is no parent and when the parent's h()
        // returns null, because the elvis operator tests the result.
        val parentReadObserver = parent?.h()
            ?: (Ko2.e().get() as kC0).h()
        mergedReadObserver = Ko2.k(readObserver, parentReadObserver, readOnly)
    }

    fun activeSnapshot(): Fo2 = parent ?: Ko2.e().get() as Fo2

    override fun l(fo: Fo2) = rejectActivated(fo)

    override fun m(fo: Fo2) = rejectDeactivated(fo)

    override fun d() {
        s(true)
        if (disposeParent) parent?.d()
    }

    override fun f(): Int = activeSnapshot().f()

    override fun g(): Io2 = activeSnapshot().g()

    override fun h(): ((Any) -> Unit)? = mergedReadObserver
    override fun i(): Boolean = activeSnapshot().i()
    override fun j(): ((Any) -> Unit)? = writeObserver

    override fun n() = activeSnapshot().n()

    override fun o(state: es2) = activeSnapshot().o(state)

    override fun v(ry: ((Any) -> Unit)?): Fo2 {
        val ry1 = Ko2.H(ry, h())

        // Read-only children pass the combined observer straight to v, while others call v with
        // null and hand that result to Ko2.c together with it.
        return when (readOnly) {
            true -> activeSnapshot().v(ry1)
            else -> {
                Ko2.c(activeSnapshot().v(null), ry1, true)
            }
        }
    }
}
