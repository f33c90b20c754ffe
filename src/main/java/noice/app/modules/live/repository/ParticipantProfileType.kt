/*
 * Gives Gson the full generic type BaseModel<ParticipantProfile>, which erasure would otherwise
 * lose.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.ParticipantProfile

class ParticipantProfileType : TypeToken<BaseModel<ParticipantProfile>>()
