/*
 * Pairs a rating value and description with its selected and unselected icon states.
 */
package unnamed

import com.moengage.inapp.internal.model.customrating.RatingIconState

data class RatingIcon(
    val value: Int,
    val description: String,
    val selectedState: RatingIconState,
    val unselectedState: RatingIconState
)
