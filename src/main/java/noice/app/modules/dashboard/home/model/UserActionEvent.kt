/*
 * Bundles an action name with an optional episode and a reassignable, nullable community.
 */
package noice.app.modules.dashboard.home.model

import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content

data class UserActionEvent(val action: String,
                           val episode: Content?,
                           var community: Community?)
