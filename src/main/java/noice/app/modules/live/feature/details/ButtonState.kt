/*
 * Immutable look of one button: label, optional drawable id, enabled flag and three colors that
 * default to Fonts values.
 */
package noice.app.modules.live.feature.details

import androidx.compose.ui.graphics.Color
import unnamed.Fonts

data class ButtonState(
    val text: String,
    val icon: Int? = null,
    val enable: Boolean = true,
    val textColor: Color = Fonts.defaultTextColor(),
    val contentColor: Color = Fonts.defaultContentColor(),
    val borderColor: Color = Fonts.defaultContentColor(),

)
