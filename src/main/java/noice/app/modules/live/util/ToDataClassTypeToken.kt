package noice.app.modules.live.util

import com.google.gson.reflect.TypeToken

/**
 * Gson's TypeToken constructor is protected, so tokens are made through an anonymous subclass. T is reified, so the
 * token holds the real type, e.g. ToDataClassTypeToken<List<User>>().type, not a type variable.
 */
inline fun <reified T> ToDataClassTypeToken(): TypeToken<T> = object : TypeToken<T>() {}
