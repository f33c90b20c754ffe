package noice.app.modules.live.feature.details

/** Accepts a non-null string and ignores it. */
internal object NonNullStringConsumer : Function1<String, Unit> {
    /**
     * Callers must pass a non-null string, and the value is discarded.
     */
    override fun invoke(it: String) {}
}
