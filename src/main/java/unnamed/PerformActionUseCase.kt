package unnamed

import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction

/** Sends a user action on an entity (follow, like, ...), e.g. following the profile's user. */
class PerformActionUseCase(private val repository: DashboardApiRepository) {

    fun perform(mediaAction: MediaAction) = repository.submitMediaAction(mediaAction)
}
