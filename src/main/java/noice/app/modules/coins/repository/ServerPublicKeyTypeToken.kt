package noice.app.modules.coins.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.ServerApiConfig
import noice.app.model.generics.BaseModel

/**
 * This named subclass keeps the generic type argument readable by Gson at runtime.
 */
class ServerPublicKeyTypeToken : TypeToken<BaseModel<ServerApiConfig>>()
