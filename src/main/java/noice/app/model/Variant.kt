/*
 * Pairs an optional string with a payload, and `is` compares only the string.
 */
package noice.app.model

data class Variant @JvmOverloads constructor(
    @JvmField val value: String? = null,
    @JvmField val payload: Any? = null
) {
    fun `is`(value: String) = this.value == value
}
