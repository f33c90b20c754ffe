package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken

/**
 * TypeToken helpers for Gson deserialization inside observePnpres.
 */
private class SafePubNubObserveDefault3Type : TypeToken<String>()
