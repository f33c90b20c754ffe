package noice.app.model.appconfig

/**
 * Sharing settings of the app config. Absent means false: deferred deep links through AppsFlyer
 * are used only when the flag is exactly true.
 */
data class ShareConfig(
  val enable_appsflyer_deferred_deep_link_android: Boolean?
)
