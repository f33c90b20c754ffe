/*
 * Same as the other tokens: a TypeToken bound only to Any.
 */
package noice.app.rest

import com.google.gson.reflect.TypeToken

class BaseRepositoryNetworkBoundFlowToken : TypeToken<Any>()
