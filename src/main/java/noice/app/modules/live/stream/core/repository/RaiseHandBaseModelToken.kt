/*
 * Gson type token for BaseModel<RaiseHand>, which keeps the generic argument available at runtime.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RaiseHand

object RaiseHandBaseModelToken : TypeToken<BaseModel<RaiseHand>>()
