package unnamed

/**
 * Told by NoiceOtpView each time its digits change, with the code typed so far (empty after a
 * clear).
 */
interface OtpCompletionListener {
    fun onOtpEntered(otp: String?)
}
