/*
 * Gson type token for parsing a BaseModel that wraps a LiveRoom.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom

class RoomDetailsTypeToken : TypeToken<BaseModel<LiveRoom>>()
