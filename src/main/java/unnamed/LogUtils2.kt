/*
 * Writes tagged log lines at fine level through the shared LogConfig logger, and formats
 * nanosecond durations as short rounded text.
 */
package unnamed

import java.util.logging.Logger

object LogUtils2 {
    fun log(
        message: LogEntry,
        tag: LogSource,
        operation: String,
    ) = write(
        message,
        tag,
        operation
    )
    private fun write(
        message: LogEntry,
        tag: LogSource,
        operation: String,
    ) {
        val logger: Logger = LogConfig.instance.logger()
        // The operation name is left-aligned in a 22-character column so the messages line up.
        logger.fine(
            "${tag.tag()} ${
                "%-22s".format(
                    operation
                )
            }: ${message.message()}"
        )
    }
    fun formatDuration(nanos: Long): String {
        val result =
            when {
                // Each band adds half a unit away from zero before integer division, which rounds
                // to nearest; 999_499 ns shows 999 µs, while 999_500 ns moves up to 1 ms.
                nanos <= -999_500_000 ->
                    "${(nanos - 500_000_000) / 1000_000_000} s "
                nanos <= -999_500 ->
                    "${(nanos - 500_000) / 1000_000} ms"
                nanos <= 0 -> "${(nanos - 500) / 1000} \u00b5s"
                nanos < 999_500 -> "${(nanos + 500) / 1000} \u00b5s"
                nanos < 999_500_000 -> "${(nanos + 500_000) / 1000_000} ms"
                else ->
                    "${(nanos + 500_000_000) / 1000_000_000} s "
            }
        // Right-aligns the text to six characters, so 1_234_567 ns gives "  1 ms".
        return "%6s".format(result)
    }
}
