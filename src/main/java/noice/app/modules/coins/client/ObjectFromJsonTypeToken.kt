/*
 * Gson TypeToken capturing the generic type BaseModel<Any?> for deserialization.
 */
package noice.app.modules.coins.client

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel

private class ObjectFromJsonTypeToken : TypeToken<BaseModel<Any?>>()
