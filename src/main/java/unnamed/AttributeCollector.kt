/*
 * Collects named attribute values in insertion order and turns them into a JSONObject through
 * JsonAttributeBuilder. Each adder returns the collector so calls can be chained, and skips blank
 * names. toJson sends plain values to the builder, but first moves Date, GeoPoint and Location
 * values into the date and geo maps so the later loops write them. skipCommitOnBuild only takes
 * effect if it is called before toJson.
 */
package unnamed

import android.location.Location
import java.util.Date
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject

class AttributeCollector {
  private val groupName: String = "Core_Properties"

  /**
   * Values are stored as given and checked for type only in toJson. A repeated name replaces the
   * earlier value but keeps the position of the first insert.
   */
  private val attributes = LinkedHashMap<String, Any>()
  private val geoAttributes = LinkedHashMap<String, GeoPoint>()
  private val dateAttributes = LinkedHashMap<String, Date>()
  private var commitOnBuild: Boolean = true

  fun addAttribute(attributeName: String, attributeValue: Any?): AttributeCollector {
    try {
      // Null values and blank names are dropped without logging.
      if (attributeValue == null || attributeName.isBlank()) {
        return this
      }
      attributes[attributeName] = attributeValue
    } catch (t: Throwable) {
      Logger.log(1, t) { groupName + " addAttribute() : " }
    }
    return this
  }

  fun addTimestampAttribute(attributeName: String, epochTimestamp: Long): AttributeCollector {
    if (attributeName.isBlank()) {
      return this
    }

    dateAttributes[attributeName] = Date(epochTimestamp)
    return this
  }

  fun addDateAttribute(attributeName: String, attributeValue: String): AttributeCollector {
    if (attributeName.isBlank()) {
      return this
    }

    // Any exception from DateParser reaches the caller, unlike in addAttribute, which catches and
    // logs.
    val date = DateParser.parse(attributeValue)
    dateAttributes[attributeName] = date
    return this
  }

  fun toJson(): JSONObject {
    val bq = JsonAttributeBuilder()
    // Object attributes are handled first because processObjectAttribute can add entries to
    // dateAttributes and geoAttributes, which the next two loops then write. Those added entries
    // stay in the maps after this call returns.
    for (key in attributes.keys) {
      processObjectAttribute(key, attributes[key]!!, bq)
    }
    for (key in dateAttributes.keys) {
      bq.putDate(key, dateAttributes.get(key)!!)
    }
    for (key in geoAttributes.keys) {
      bq.putGeoPoint(key, geoAttributes.get(key)!!)
    }
    if (!commitOnBuild) {
      bq.skipCommit()
    }
    return bq.build()
  }

  private fun processObjectAttribute(attributeName: String, attributeValue: Any, bq: JsonAttributeBuilder) {
    try {
      Logger.log { "$groupName processObjectAttribute() : Will process: $attributeName : ${attributeValue.toString()}" }
      // Values of any other type, such as a List or a Short, are logged and left out of the JSON.
      if (!isSupportedType(attributeValue)) {
        Logger.log(1) { "$groupName processObjectAttribute() : Passed datatype for $attributeName isn't supported." }
        return
      }

      when (attributeValue) {
        is GeoPoint -> {
          geoAttributes[attributeName] = attributeValue
        }
        is Location -> {
          // A Location keeps only its latitude and longitude.
          geoAttributes[attributeName] = GeoPoint(attributeValue.latitude, attributeValue.longitude)
        }
        is Date -> {
          dateAttributes[attributeName] = attributeValue
        }
        is JSONArray -> {
          bq.putAttribute(attributeName, JsonConverter.fromJsonArray(attributeValue))
        }
        is JSONObject -> {
          bq.putAttribute(attributeName, JsonConverter.fromJsonObject(attributeValue))
        }
        else -> {
          bq.putAttribute(attributeName, attributeValue)
        }
      }
    } catch (t: Throwable) {
      Logger.log(1, t) { groupName + " processObjectAttribute() : " }
    }
  }

  fun isSupportedType(attributeValue: Any): Boolean {
    return attributeValue is String ||
      attributeValue is Int ||
      attributeValue is Long ||
      attributeValue is Double ||
      attributeValue is Float ||
      attributeValue is Boolean ||
      attributeValue is Date ||
      attributeValue is GeoPoint ||
      attributeValue is JSONArray ||
      attributeValue is JSONObject ||
      attributeValue is Location
  }

  fun skipCommitOnBuild(): AttributeCollector {
    commitOnBuild = false
    return this
  }
}
