/*
 * Turns a variant string into a drawable id: "heart" picks one of two yellow love icons at random
 * on every call, and any other value gets the float icon.
 */
package unnamed

import noice.app.R

object HeartIconMapper : (String) -> Int {
    override fun invoke(variant: String): Int =
        if (variant == "heart") {
            listOf(
                R.drawable.ic_love_filled_yellow_float,
                R.drawable.ic_love_filled_yellow_gradient
            ).random()
        } else {
            R.drawable.ic_love_filled_yellow_float
        }
}
