/*
 * Keeps the generic type BaseModel<Any> available at runtime for Gson.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class InviteUserTypeToken : TypeToken<BaseModel<Any>>()
