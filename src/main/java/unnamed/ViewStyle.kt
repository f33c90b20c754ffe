/*
 * Holds a view's visibility, enabled state, identity, two behaviour flags and four edge values as
 * an immutable value with field-by-field equality. The identity is either a plain id or a string
 * key. When a key is given, its hashed form becomes the id and the key is kept next to it. The
 * nested Builder starts every field at -1 or false. On build it picks the key constructor when a
 * key was set, and the id constructor otherwise.
 */
package unnamed

class ViewStyle(
    val visible: Boolean,
    val enabled: Boolean,
    val id: Int,
    val compact: Boolean,
    val tappable: Boolean,
    val start: Int,
    val end: Int,
    val top: Int,
    val bottom: Int
) {
    /**
     * Set only by the key constructor; a style built from an id leaves it null, so it never equals
     * a key-built style even when the ids match.
     */
    var key: String? = null
    
    constructor(
        visible: Boolean,
        enabled: Boolean,
        key: String,
        compact: Boolean,
        tappable: Boolean,
        start: Int,
        end: Int,
        top: Int,
        bottom: Int
    ) : this(
        visible,
        enabled,
        KeyHasher.instance.hash(key).hashCode(),
        compact,
        tappable,
        start,
        end,
        top,
        bottom
    ) {
        this.key = key
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val other = o as ViewStyle
        // Compares all ten fields, including key, which are the same fields that hashCode mixes.
        return visible == other.visible && enabled == other.enabled && id == other.id && key == other.key && compact == other.compact && tappable == other.tappable && start == other.start && end == other.end && top == other.top && bottom == other.bottom
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier mix in the same field order as equals; for visible=true and
        // enabled=true the first two steps give 1 and then 31*1+1 = 32, and Int overflow simply
        // wraps.
        var result = if (visible) 1 else 0
        result = 31 * result + if (enabled) 1 else 0
        result = 31 * result + id
        result = 31 * result + if (key != null) key.hashCode() else 0
        result = 31 * result + if (compact) 1 else 0
        result = 31 * result + if (tappable) 1 else 0
        result = 31 * result + start
        result = 31 * result + end
        result = 31 * result + top
        result = 31 * result + bottom
        return result
    }

    class Builder {
        private var visible = false
        private var enabled = false
        /**
         * An id or edge value that is never set stays -1 and reaches the built style unchanged.
         */
        private var id = -1
        private var key: String? = null
        private var compact = false
        private var tappable = false
        private var start = -1
        private var end = -1
        private var top = -1
        private var bottom = -1

        fun build(): ViewStyle {
            val currentKey = key
            // A set key wins: it selects the hashing constructor, so the id field is ignored here,
            // and setKey has already reset it to -1.
            return if (currentKey != null) {
                ViewStyle(visible, enabled, currentKey, compact, tappable, start, end, top, bottom)
            } else {
                ViewStyle(visible, enabled, id, compact, tappable, start, end, top, bottom)
            }
        }

        fun setStart(start: Int): Builder {
            this.start = start
            return this
        }

        fun setEnd(end: Int): Builder {
            this.end = end
            return this
        }

        fun setTop(top: Int): Builder {
            this.top = top
            return this
        }

        fun setBottom(bottom: Int): Builder {
            this.bottom = bottom
            return this
        }

        fun setVisible(visible: Boolean): Builder {
            this.visible = visible
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * Switching to an id clears any earlier key so that build uses the id constructor;
         * whichever of setId and setKey runs last decides the identity.
         */
        fun setId(id: Int, compact: Boolean, tappable: Boolean = false): Builder {
            this.id = id
            this.key = null
            this.compact = compact
            this.tappable = tappable
            return this
        }

        fun setKey(key: String, compact: Boolean, tappable: Boolean): Builder {
            this.key = key
            // Resetting id leaves the builder holding only one identity; the built id comes from
            // hashing the key.
            this.id = -1
            this.compact = compact
            this.tappable = tappable
            return this
        }

    }
}
