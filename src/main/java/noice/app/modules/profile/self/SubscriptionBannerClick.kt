/*
 * Sends ProfileSelfEvent.ReportAction to the callback each time it is invoked.
 */
package noice.app.modules.profile.self

internal class SubscriptionBannerClick(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.ReportAction)
    }
}
