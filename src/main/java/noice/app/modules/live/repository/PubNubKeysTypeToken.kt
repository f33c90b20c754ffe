/*
 * Gson type token for parsing a BaseModel that wraps PubNubKeys.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.gift.pubnub.PubNubKeys

class PubNubKeysTypeToken : TypeToken<BaseModel<PubNubKeys>>()
