/*
 * Declares a private Gson TypeToken subclass fixed to the String type.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken

private class SafePubNubObserveDefault4Type : TypeToken<String>()
