/*
 * Resolves to Any, letting Gson pick its default types for the JSON.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
