/*
 * Describes one bottom navigation entry; its title, icons and Route are all nullable.
 */
package noice.app.model.appconfig

import noice.app.modules.dashboard.model.Route

data class BottomNavConfigs(
  val title     : String?,
  val icon      : String?,
  val highlightedIcon     : String?,
  val route     : Route?
)
