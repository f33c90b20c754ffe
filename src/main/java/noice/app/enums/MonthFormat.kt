package noice.app.enums

/**
 * How a month is written in a formatted date: three letters ("Jan") or the full name.
 */
enum class MonthFormat {
    THREE_LETTER,
    FULL
}
