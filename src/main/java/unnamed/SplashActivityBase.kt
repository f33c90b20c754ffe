package unnamed

/**
 * Base of the splash screen (SplashActivity): an injected activity like every [BaseActivity].
 */
abstract class SplashActivityBase : BaseActivity()
