/*
 * Collects content resources and stores their Content in state through ContentLoadedAction. It
 * does this only for loading or success statuses, so errors and null resources change nothing.
 */
package noice.app.modules.live.feature.details

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.Resource
import unnamed.ResourceStatus

internal class ResourceCollector(
  private val model: RoomDetailsViewModel,
) : FlowCollector<Resource<*>?> {
  override suspend fun emit(value: Resource<*>?) {
    handleResource(value)
  }

  suspend fun handleResource(resource: Resource<*>?) {
    val action = ContentLoadedAction(resource, model)
    when (resource?.status) {
      ResourceStatus.LOADING,
      ResourceStatus.SUCCESS -> action()

      else -> Unit
    }
  }
}
