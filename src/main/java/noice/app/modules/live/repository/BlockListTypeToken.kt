/*
 * Gives Gson the full generic type BaseModel<List<ModeratedUser>?>? for deserialization.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.block.ModeratedUser

class BlockListTypeToken: TypeToken<BaseModel<List<ModeratedUser>?>?>()
