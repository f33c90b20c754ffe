/*
 * Copies the Content in a resource's BaseModel payload into the view model state. It does nothing
 * when the resource, its data or the content is null.
 */
package noice.app.modules.live.feature.details

import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource

internal class ContentLoadedAction(
  private val resource: Resource<*>?,
  private val model: RoomDetailsViewModel,
) : () -> Unit {
  override fun invoke() {
    val content = (resource?.data as BaseModel<*>?)?.data as Content? ?: return
    model.updateState(
      model.state.value.copy(
        content = content,
      ),
    )
  }
}
