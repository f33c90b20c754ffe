/*
 * Fills a row with the coin icon, drawn at 20.dp with 8.dp spacing, followed by black
 * button-styled text taken from the purchase dialog state.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

@Composable
fun RowScope.CoinIconButtonContent(state: MutableState<PurchaseEntityViewModel.PurchaseDialogState?>?) {
    IconWithContent(
        iconDrawable = R.drawable.ic_noice_coin_24,
        iconSpacing = 8.dp,
        iconSize = 20.dp
    ) {
        // The open_content string is shown when the state holder or its value is null, or when
        // buttonText resolves to null.
        Text(
            text = state?.value?.buttonText ?: stringResource(id = R.string.open_content),
            color = colorResource(id = R.color.black),
            style = AppTheme.typography.button
        )
    }
}
