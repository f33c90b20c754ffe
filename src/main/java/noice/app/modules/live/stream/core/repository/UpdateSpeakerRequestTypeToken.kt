/*
 * Names the Gson type BaseModel<Boolean?> as a reusable type-token subclass.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class UpdateSpeakerRequestTypeToken : TypeToken<BaseModel<Boolean?>>()
