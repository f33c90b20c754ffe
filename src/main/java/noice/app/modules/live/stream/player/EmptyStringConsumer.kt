/*
 * Shared callback that ignores its string; AcceptOnTrue passes it as onSuccess.
 */
package noice.app.modules.live.stream.player

object EmptyStringConsumer : Function1<String, Unit> {
    override fun invoke(commentId: String) {
        // No-op
    }
}
