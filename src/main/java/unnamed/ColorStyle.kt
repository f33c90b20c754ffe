package unnamed

/**
 * Base style holding a background color.
 *
 * @property backgroundColor The background color.
 */
abstract class ColorStyle(
    open val backgroundColor: String
)
