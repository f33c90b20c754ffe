/*
 * Gson type token typed as Any; deserialization produces untyped generic values.
 */
package noice.app.modules.live.stream.core.base

import com.google.gson.reflect.TypeToken

class SafeReconnectionFetchMessagesTypeToken : TypeToken<Any>()
