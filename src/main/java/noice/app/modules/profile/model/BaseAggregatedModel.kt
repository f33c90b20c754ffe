/*
 * Bundles four nullable BaseModel wrappers (channels, user activities, one user, live rooms) into
 * one mutable object that is itself a BaseModel<Any?>.
 */
package noice.app.modules.profile.model

import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel

data class BaseAggregatedModel(var catalog: BaseModel<List<Channel?>?>?,
                               var community: BaseModel<List<UserActivity?>?>?,
                               var user: BaseModel<User?>?, var live: BaseModel<List<LiveRoom?>?>?) : BaseModel<Any?>()
