package noice.app.modules.live.feature.details

/** Ignores long value updates. */
internal object LongIgnorer : Function1<Long, Unit> {
    /**
     * Drops every value, including zero and negative ones.
     */
    override fun invoke(it: Long) {}
}
