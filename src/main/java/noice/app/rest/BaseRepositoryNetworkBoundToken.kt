package noice.app.rest

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for parsing a generic response.
 */

class BaseRepositoryNetworkBoundToken : TypeToken<Any>()
