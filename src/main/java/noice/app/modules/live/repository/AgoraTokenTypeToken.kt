/*
 * Captures the generic type BaseModel<AgoraToken> so Gson can deserialize into it.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.AgoraToken

internal class AgoraTokenTypeToken : TypeToken<BaseModel<AgoraToken>?>()
