package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import com.google.gson.JsonObject

/**
 * Subclassing keeps the Bitmovin users JSON type at runtime so Gson can deserialize it.
 */
class BitmovinUsersTypeToken : TypeToken<JsonObject>()
