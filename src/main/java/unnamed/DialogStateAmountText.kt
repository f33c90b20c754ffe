/*
 * Shows the coin balance from the purchase dialog state as white 700-weight 12.sp Readex Pro text
 * with 0.5.sp letter spacing.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

@Composable
fun DialogStateAmountText(state: MutableState<PurchaseEntityViewModel.PurchaseDialogState?>?) {
    // The literal is used whenever the state holder or its value is null, or whenever coinBalance
    // yields null.
    Text(
        // Fallback amount when no dialog state is available
        text = state?.value?.coinBalance ?: "400",
        color = colorResource(id = R.color.white),
        fontSize = 12.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamily(Font(R.font.readex_pro)),
        letterSpacing = 0.5.sp,
        textAlign = qB2.g(qB2.b.a())
    )
}
