/*
 * Wraps update settings under a single nullable android section.
 */
package noice.app.model.appconfig

data class AppUpdateConfig(
  val android: AndroidAppUpdateConfig?
)
