package unnamed

/**
 * The outcome of the reCAPTCHA check that goes before an OTP request (see [ReCaptchaHelper]).
 */
class CaptchaResponse {

    /** Success with the token the OTP request sends, or failure with a message for the user. */
    class Result private constructor(
        private val success: Boolean,
        private val token: String?,
        private val message: String?
    ) {
        fun isSuccess(): Boolean = success

        fun getToken(): String? = token

        fun getMessage(): String? = message

        companion object {
            fun success(token: String): Result = Result(true, token, null)

            fun failure(message: String?): Result = Result(false, null, message)
        }
    }
}
