package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import unnamed.BitmovinUsers

/**
 * Subclassing keeps the BitmovinUsers type at runtime so Gson can deserialize it.
 */
class BitmovinUsersTypeToken : TypeToken<BitmovinUsers>()
