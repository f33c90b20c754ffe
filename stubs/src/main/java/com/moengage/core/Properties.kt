/*
 * Stand-in for MoEngage's event Properties (the MoEngage SDK is not served): the attributes of one
 * tracked event, kept in insertion order in memory.
 */
package com.moengage.core

class Properties {

    private val attributes = LinkedHashMap<String, Any>()

    /** Null values and blank names are ignored; the same name again overwrites the value. */
    fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        if (attributeValue != null && attributeName.isNotBlank()) {
            attributes[attributeName] = attributeValue
        }
        return this
    }

    fun getAttributes(): Map<String, Any> = attributes
}
