package unnamed

/** How long kept log entries live. */
object CacheTtl {
    enum class Period(val millis: Long) {
        ONE_DAY(24L * 60 * 60 * 1000),
        ONE_WEEK(7L * 24 * 60 * 60 * 1000)
    }
}
