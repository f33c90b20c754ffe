/*
 * Gson type token for deserializing a BaseModel that wraps a String.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken

import noice.app.model.generics.BaseModel

class UploadCoverPhotoType : TypeToken<BaseModel<String>>() {
}
