package unnamed

import java.io.File

/**
 * Builds readable File descriptions.
 */
object FileDescriptions {
    fun describe(source: File, target: File?, detail: String?): String {
        return buildDescription(source, target, detail)
    }

    /**
     * Builds the description.
     *
     * @param source The source.
     * @param target The target.
     * @param detail The detail.
     * @return The description.
     */
    private fun buildDescription(source: File, target: File?, detail: String?): String {
        // For example, "a.txt", "b.txt" and "copied" give "a.txt -> b.txt: copied". A null target
        // or detail drops its part.
        return StringBuilder().apply {
            append(source)
            if (target != null) {
                append(" -> ").append(target)
            }
            if (detail != null) {
                append(": ").append(detail)
            }
        }.toString()
    }
}
