/*
 * Ignores its argument and always returns null. The benefits builders use it to give every item
 * the same null content type.
 */
package unnamed

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
