package noice.app.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Gson adapter for values declared by an interface type (a mentionable of a comment): each value
 * is written with its class name ("CLASSNAME") beside its fields ("DATA"), and read back as that
 * class.
 */
class InterfaceAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty(CLASSNAME, src.javaClass.name)
            add(DATA, context.serialize(src))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any {
        val jsonObject = json.asJsonObject
        val className = jsonObject.get(CLASSNAME)?.asString
            ?: throw JsonParseException("no $CLASSNAME in $json")
        val type = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException(e)
        }
        return context.deserialize(jsonObject.get(DATA), type)
    }

    private companion object {
        const val CLASSNAME = "CLASSNAME"
        const val DATA = "DATA"
    }
}
