/*
 * An analytics action holding a list of actions, printed ahead of the parent's string.
 */
package unnamed

class RatingChangeAction(actionType: ActionType, val actions: List<Any>) : AnalyticsAction(actionType) {
    override fun toString(): String {
        return "RatingChangeAction(actions=$actions) " + super.toString()
    }
}
