package noice.app.rest

import com.google.gson.reflect.TypeToken

/**
 * Gson type token for parsing a generic response.
 */

class BaseRepoNetworkBoundFlowToken : TypeToken<Any>()
