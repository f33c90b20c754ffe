/*
 * Gson type token used to decode BaseModel<Content> episode detail payloads.
 */
package noice.app.modules.podcast.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content

object EpisodeDetailsTypeToken : TypeToken<BaseModel<Content>>()
