package unnamed

/**
 * Base of the mobile-number login (MobileLoginActivity): an injected activity like every [BaseActivity].
 */
abstract class BaseLoginActivity : BaseActivity()
