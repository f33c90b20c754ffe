package unnamed

/**
 * Base of the onboarding pager (OnBoardingActivity): an injected activity like every [BaseActivity].
 */
abstract class BaseOnBoardingActivity : BaseActivity()
