package noice.app.modules.live.feature.details

/** Does nothing. */
internal object EmptyAction : Function0<Unit> {
    /**
     * Stateless singleton that has no effect when invoked.
     */
    override fun invoke() {}
}
