/*
 * Shows the proposal's price, not its name, as white 700-weight 12.sp Readex Pro text, styled the
 * same as DialogStateAmountText.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

@Composable
fun ProposalNameText(proposal: PurchaseEntityViewModel.PurchaseProposal?) {
    // toString is called on a nullable result, so a null proposal or a null price renders the text
    // null instead of an empty string.
    Text(
        text = proposal?.price.toString(),
        color = colorResource(id = R.color.white),
        fontSize = 12.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamily(Font(R.font.readex_pro)),
        letterSpacing = 0.5.sp,
        textAlign = qB2.g(qB2.b.a())
    )
}
