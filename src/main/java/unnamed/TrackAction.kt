/*
 * An analytics action with a track type, optional value, name and attributes, printed together
 * with its parent's toString.
 */
package unnamed

class TrackAction(
    actionType: ActionType,
    val trackType: TrackType,
    val value: String?,
    val name: String,
    val attributes: Map<String, Any?>
) : AnalyticsAction(actionType) {
    override fun toString(): String {
        return "TrackAction(trackType=$trackType, value=$value, name=$name, attributes=$attributes) ${super.toString()}"
    }
}
