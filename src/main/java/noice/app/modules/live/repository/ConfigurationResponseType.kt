/*
 * Captures BaseModel<Any> as a Gson TypeToken so its generic type survives deserialization.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class ConfigurationResponseType : TypeToken<BaseModel<Any>>()
