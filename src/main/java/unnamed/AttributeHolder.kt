/*
 * Stores attributes in an array map keyed by the id that typeRegistry gives each attribute type.
 * The map grows from empty to single-entry to multi-entry as distinct ids arrive.
 */
package unnamed

abstract class AttributeHolder(final override var arrayMap: ArrayMap) : ArrayMapOwner() {
    constructor() : this(EmptyArrayMap as ArrayMap)

    fun putAttribute(attrType: ReflectClass<*>, attrValue: Any) {
        val attrIndex = typeRegistry.getId(attrType)
        val arrayMapSize: Int = arrayMap.size
        if (arrayMapSize != 0) {
            if (arrayMapSize == 1) {
                // Any size-one map must be a OneElementArrayMap. An equal id replaces its entry
                // with a new singleton.
                val singletonMap = arrayMap as OneElementArrayMap
                if (singletonMap.index == attrIndex) {
                    arrayMap = OneElementArrayMap(attrValue, attrIndex)
                    return
                }

                // A second attribute turns the single-entry map into a multi-entry one
                val newArrayMap: MultiElementArrayMap = MultiElementArrayMap()
                arrayMap = newArrayMap
                newArrayMap.set(singletonMap.index, singletonMap.value)
            }

            arrayMap.set(attrIndex, attrValue)
        } else {
            arrayMap = OneElementArrayMap(attrValue, attrIndex)
        }
    }
}
