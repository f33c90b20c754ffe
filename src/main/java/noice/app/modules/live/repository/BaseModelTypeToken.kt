/*
 * Gives Gson a type token for deserializing BaseModel<Any?>.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class BaseModelTypeToken : TypeToken<BaseModel<Any?>>()
