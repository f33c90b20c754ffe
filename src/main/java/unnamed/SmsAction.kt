/*
 * Adds a phone number and message to an AnalyticsAction; toString appends the parent's own string.
 */
package unnamed

class SmsAction(
    actionType: ActionType,
    val phoneNumber: String,
    val message: String
) : AnalyticsAction(actionType) {

    override fun toString(): String {
        return "SmsAction(phoneNumber='$phoneNumber', message='$message') ${super.toString()}"
    }
}
