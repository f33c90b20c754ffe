/*
 * Captures the generic type BaseModel<List<VideoQuality>?>? at runtime so Gson can deserialise
 * JSON into it.
 */
package noice.app.modules.podcast.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.VideoQuality

class VideoQualitiesTypeToken: TypeToken<BaseModel<List<VideoQuality>?>?>() {

}
