package noice.app.modules.live.feature.details

import unnamed.PJ
import unnamed.Fonts

/**
 * borderColor defaults to the content colour, not a separate outline colour.
 */
data class ButtonState(
    val text: String,
    val icon: Int? = null,
    val enable: Boolean = true,
    val textColor: PJ = Fonts.defaultTextColor(),
    val contentColor: PJ = Fonts.defaultContentColor(),
    val borderColor: PJ = Fonts.defaultContentColor(),

)
