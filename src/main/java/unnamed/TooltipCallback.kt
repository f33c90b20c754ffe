package unnamed

/**
 * Step events from a TooltipLayout to its host: [onComplete] when the last step is closed, [onSkip] when a
 * step before the last is closed (Next or Skip), which moves on to the next step unless the host says
 * otherwise.
 */
interface TooltipCallback {
    fun onNext()

    fun onComplete()

    fun onSkip() = onNext()
}
