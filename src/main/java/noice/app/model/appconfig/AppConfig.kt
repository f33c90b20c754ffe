/*
 * Groups the nested app config sections into one object.
 */
package noice.app.model.appconfig

/**
 * Only common_config is non-nullable; every other section and enableLiveTab may be null.
 */
data class AppConfig(
  val caching_config: CachingConfig?,
  val app_update_config: AppUpdateConfig?,
  val auth_config: AuthConfig?,
  val common_config: CommonConfig,
  val share_config: ShareConfig?,
  val live_config: LiveConfig?,
  val app_links: AppLinks?,
  val quick_picks_variant: FirebaseVariant?,
  val enableLiveTab: Boolean?
)
