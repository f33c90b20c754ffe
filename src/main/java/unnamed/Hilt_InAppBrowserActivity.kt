package unnamed

/**
 * Base of InAppBrowserActivity: an injected activity like every [BaseActivity]; the component's
 * injectInAppBrowserActivity sets its billing client.
 */
abstract class Hilt_InAppBrowserActivity : BaseActivity()
