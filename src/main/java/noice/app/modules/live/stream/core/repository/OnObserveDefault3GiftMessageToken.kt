/*
 * Gson type token that captures GiftMessage as a concrete type for deserialisation.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.modules.live.model.gift.pubnub.GiftMessage

internal class OnObserveDefault3GiftMessageToken : TypeToken<GiftMessage>()
