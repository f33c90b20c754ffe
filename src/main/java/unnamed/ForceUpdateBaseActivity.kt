package unnamed

/**
 * Base of the forced-update screen (ForceUpdateActivity): an injected activity like every [BaseActivity].
 */
abstract class ForceUpdateBaseActivity : BaseActivity()
