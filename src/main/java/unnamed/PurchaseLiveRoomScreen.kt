/*
 * Draws the ticket purchase sheet for a live room from PurchaseEntityViewModel. The proposal and
 * the dialog state are each read once when the function runs. Every piece of text comes from these
 * two reads or from string resources. Every action goes out through the callbacks, so the dialog
 * decides what unlock, close, terms, voucher and benefit links do.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

/**
 * PurchaseLiveRoomDialog's content: the room (image, name, badge, price in coins), what the ticket
 * gives (the proposal's benefits; a benefit with a link opens it), the wallet balance and the
 * unlock button (its label comes from the dialog state: open, or top up when coins are short),
 * the voucher link when the proposal allows vouchers, and the terms link ("tag0" = PPC terms).
 */
@Composable
fun PurchaseLiveRoomScreen(
    viewModel: PurchaseEntityViewModel,
    onClose: () -> Unit,
    onUnlock: () -> Unit,
    onTermsClick: (String) -> Unit,
    onRedeemVoucher: () -> Unit,
    onUrlClick: (String) -> Unit,
) {
    // The proposal may be null, and every use below goes through a safe call. A missing proposal
    // therefore gives empty name and price, the default placeholder, no benefits and no voucher
    // link.
    val proposal = viewModel.getProposal()
    val state = viewModel.getDialogState().value
    val white = colorResource(id = R.color.white)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.black700))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = viewModel.getPurchaseText(),
                color = white,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // The close control is a text glyph, not an icon button, and a tap on it calls
            // onClose.
            Text(text = "✕", color = white, fontSize = 18.sp, modifier = Modifier.clickable { onClose() })
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The image falls back from getImage to getOriginalImage. With neither, the
            // placeholder falls back to ic_thumb_default.
            ImageLoader.GlideImageView(
                modifier = Modifier.size(64.dp),
                model = proposal?.getImage() ?: proposal?.getOriginalImage(),
                placeholderResourceId = proposal?.getPlaceholderImage() ?: R.drawable.ic_thumb_default
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                // The badge resource id is passed to the image loader as its model.
                ImageLoader.GlideImageView(modifier = Modifier.size(20.dp), model = viewModel.getBadgeResId())
                Text(text = proposal?.getName().orEmpty(), color = white, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(text = proposal?.getPrice().orEmpty(), color = colorResource(id = R.color.dull_yellow), fontSize = 12.sp)
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = viewModel.getHeaderText(), color = white, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // With no proposal or no benefits, the list is empty and no bullets are drawn.
        proposal?.getBenefits().orEmpty().forEach { benefit ->
            val url = benefit.getRedirectionUrl()
            // A benefit without a link is neither underlined nor clickable. The url?.let also
            // guards the callback, so onUrlClick only ever gets a non-null link.
            Text(
                text = "• " + benefit.getDesc().orEmpty(),
                color = white,
                fontSize = 12.sp,
                textDecoration = if (url.isNullOrEmpty()) null else TextDecoration.Underline,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clickable(enabled = !url.isNullOrEmpty()) { url?.let(onUrlClick) }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // With a null state the balance line renders as an empty text, which still takes its place
        // in the column.
        Text(text = state?.getCoinBalance().orEmpty(), color = white, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(8.dp))
        // The button always calls onUnlock, whatever its label. The dialog decides whether that
        // means opening the room or going to top up.
        Button(
            onClick = onUnlock,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.dull_yellow)),
            modifier = Modifier.fillMaxWidth()
        ) {
            // A null or empty label from the state falls back to the open_content string.
            Text(
                text = state?.getButtonText()?.takeIf { it.isNotEmpty() } ?: stringResource(id = R.string.open_content),
                color = colorResource(id = R.color.black)
            )
        }
        // The comparison with true treats a null proposal as false, so the voucher link is hidden.
        if (proposal?.isShowVoucher() == true) {
            Text(
                text = stringResource(id = R.string.money_redeem_voucher),
                color = colorResource(id = R.color.dull_yellow),
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .clickable { onRedeemVoucher() }
            )
        }
        // The terms link is shown in every case, with or without a proposal or state.
        Text(
            text = stringResource(id = R.string.terms_and_condition),
            color = white,
            fontSize = 12.sp,
            textDecoration = TextDecoration.Underline,
            modifier = Modifier
                .padding(top = 12.dp)
                .clickable { onTermsClick("tag0") }
        )
    }
}
