/*
 * Turns each emitted resource into room configuration constants for the view model state. The
 * BaseModel payload is serialized back to JSON with Gson and parsed as RoomConfigConstants.
 */
package noice.app.modules.live.feature.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.RoomConfigConstants
import noice.app.rest.Resource

internal class ConfigurationCollector(
  private val model: RoomDetailsViewModel,
) : FlowCollector<Resource<*>?> {
  override suspend fun emit(value: Resource<*>?) {
    handleConfiguration(value)
  }

  suspend fun handleConfiguration(resource: Resource<*>?) {
    val rawData = (resource?.data as BaseModel<*>?)?.data
    val config =
      rawData?.let { data ->
        try {
          val json = Gson().toJson(data)
          if (json.isNullOrEmpty()) {
            null
          } else {
            try {
              Gson().fromJson<RoomConfigConstants>(json, object : TypeToken<RoomConfigConstants>() {}.type)
            } catch (ex: Exception) {
              ex.printStackTrace()
              null
            }
          }
        } catch (e: Exception) {
          null
        }
      }

    // A null config leaves the previous state untouched. That happens when there is no data, the
    // JSON is empty or parsing fails.
    if (config != null) {
      model.updateState(
        model.state.value.copy(
          configConstants = config,
        ),
      )
    }
  }
}
