/*
 * Forwards to StringBuilder.appendCodePoint and returns the same builder, so calls can be chained.
 */
package unnamed

fun java.lang.StringBuilder.appendCodePointCompat(codePoint: Int): java.lang.StringBuilder =
    appendCodePoint(codePoint)
