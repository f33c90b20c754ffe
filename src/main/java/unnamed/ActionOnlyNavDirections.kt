/*
 * Navigation directions that carry only an action id and an empty argument bundle; equality and
 * hashing look at the id alone.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavDirections

class ActionOnlyNavDirections(
    override val actionId: Int
) : NavDirections {
    override val arguments = Bundle()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ActionOnlyNavDirections
        return actionId == that.actionId
    }

    /**
     * Example: actionId 5 gives hash 36.
     */
    override fun hashCode(): Int = 31 + actionId

    override fun toString(): String = "ActionOnlyNavDirections(actionId=$actionId)"
}
