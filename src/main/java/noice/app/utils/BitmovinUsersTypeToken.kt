package noice.app.utils

import com.google.gson.reflect.TypeToken
import com.google.gson.JsonObject

/**
 * Gives Gson the JsonObject type through a reusable subclass instance.
 */
class BitmovinUsersTypeToken : TypeToken<JsonObject>()
