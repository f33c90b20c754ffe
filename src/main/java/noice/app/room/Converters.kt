/*
 * Converts TagData lists to and from JSON text with Gson, so a whole list can be stored as one
 * string value.
 */
package noice.app.room

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import noice.app.model.TagData

object Converters {
    fun fromString(value: String?): List<TagData> {
        // Empty or unparsable input yields an empty list
        val list: List<TagData>? = if (!value.isNullOrEmpty()) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // TagData objects instead of generic maps.
                val listType: Type = object : TypeToken<List<TagData?>?>() {}.type
                Gson().fromJson<List<TagData>>(value, listType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        return list ?: ArrayList()
    }

    fun fromArrayList(list: List<TagData?>?): String {
        // A null list becomes the text null, which fromString reads back as an empty list.
        return Gson().toJson(list)
    }
}
