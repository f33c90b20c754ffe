/*
 * Holds Android update settings; every field is nullable, so callers must handle absent values.
 */
package noice.app.model.appconfig

data class AndroidAppUpdateConfig (

  val forcedLogout  : Boolean?,
  val minForceUpdateVersionCode : Int ?,
  val maxForceUpdateVersionCode : Int ?,
  val app_icon_id  : Int ?,
  val current_app_version_code: Int?,
  val liveRadioUpdateVersionCode: Int?,
  val liveStreamUpdateVersionCode: Int?
    )
