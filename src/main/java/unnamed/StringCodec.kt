package unnamed

/**
 * Text carried inside JSON: PubNub payloads and chat texts arrive as JSON string literals ("\"abc\\n\"") or with
 * their escapes still in them. decode turns a literal into its plain value, unescape resolves the escapes, and
 * normalize does the same for display (null gives "").
 */
object StringCodec {

    /** The value of a JSON string literal; text that is not quoted is returned unescaped. */
    fun decode(text: String?): String {
        if (text == null) return ""
        val trimmed = text.trim()
        return if (trimmed.length >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            unescape(trimmed.substring(1, trimmed.length - 1))
        } else unescape(trimmed)
    }

    fun normalize(text: String?): String = unescape(text)

    /** Resolves \n, \r, \t, \b, \f, \", \\, \/ and \uXXXX; any other backslash is kept. */
    fun unescape(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        if (!text.contains('\\')) return text
        val out = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val c = text[i]
            if (c != '\\' || i + 1 >= text.length) {
                out.append(c)
                i++
                continue
            }
            when (val next = text[i + 1]) {
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                't' -> out.append('\t')
                'b' -> out.append('\b')
                'f' -> out.append('\u000C')
                '"', '\\', '/' -> out.append(next)
                'u' -> {
                    val hex = text.substring(i + 2, minOf(i + 6, text.length))
                    val code = if (hex.length == 4) hex.toIntOrNull(16) else null
                    if (code != null) {
                        out.append(code.toChar())
                        i += 6
                        continue
                    }
                    out.append(c).append(next)
                }
                else -> out.append(c).append(next)
            }
            i += 2
        }
        return out.toString()
    }
}
