/*
 * Builds Duration values from a long whose lowest bit marks the unit: 0 for nanoseconds and 1 for
 * milliseconds, with the magnitude in the bits above it. The builders below pick the nanosecond
 * form when the value fits and the millisecond form otherwise.
 */
package unnamed

@PublishedApi
internal fun rawDuration(normalValue: Long, unitDiscriminator: Int): Duration =
    Duration((normalValue shl 1) + unitDiscriminator)

@PublishedApi
internal fun durationOfNanos(normalNanos: Long): Duration = Duration(normalNanos shl 1)

/**
 * For example, 5 ms becomes (5 shl 1) + 1 = 11, while durationOfNanos(5) gives 10.
 */
@PublishedApi
internal fun durationOfMillis(normalMillis: Long): Duration = Duration((normalMillis shl 1) + 1)

@PublishedApi
internal fun millisToNanos(millis: Long): Long = millis * 1_000_000

/**
 * Units up to seconds convert straight to nanoseconds. Larger units go through the range check in
 * durationOfLong.
 */
internal fun durationOfInt(normalMillis: Int, unit: DurationUnit): Duration {
    return if (unit <= DurationUnit.SECONDS) {
        durationOfNanos(convertDurationUnitOverflow(normalMillis.toLong(), unit, DurationUnit.NANOSECONDS))
    } else {
        durationOfLong(normalMillis.toLong(), unit)
    }
}

internal fun durationOfLong(normalMillis: Long, unit: DurationUnit): Duration {
    // Largest magnitude in [unit] that still fits when stored as nanoseconds.
    val maxNanos =
        convertDurationUnitOverflow(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    // Values inside the range are stored exactly as nanoseconds. Larger ones fall back to
    // milliseconds, clamped to ±4611686018427387903.
    return if (normalMillis in -maxNanos..maxNanos) {
        val nanos = convertDurationUnitOverflow(normalMillis, unit, DurationUnit.NANOSECONDS)
        durationOfNanos(nanos)
    } else {
        val millis = convertDurationUnit(normalMillis, unit, DurationUnit.MILLISECONDS)
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
        durationOfMillis(millis)
    }
}
