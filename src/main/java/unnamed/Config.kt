package unnamed

/** Settings of a log: its tag, whether it records, and how long entries are kept. */
data class Config(
    val tag: Any?,
    val enabled: Boolean,
    val ttl: CacheTtl.Period,
)
