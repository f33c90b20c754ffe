/*
 * Captures the generic type BaseModel<Channel> so Gson can deserialize channel details.
 */
package noice.app.modules.podcast.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel

class ChannelDetailTypeToken : TypeToken<BaseModel<Channel>>()
