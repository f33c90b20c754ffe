package noice.app.modules.live.util

import com.google.gson.reflect.TypeToken

/**
 * Gson's TypeToken constructor is protected, so tokens are made through this subclass.
 */
class ToDataClassTypeToken<T> : TypeToken<T>()
