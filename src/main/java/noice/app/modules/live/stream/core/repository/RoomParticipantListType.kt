/*
 * Gives Gson the full generic type BaseModel<ArrayList<RoomParticipant>> so that responses of this
 * shape can be parsed.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RoomParticipant

class RoomParticipantListType : TypeToken<BaseModel<ArrayList<RoomParticipant>>>()
