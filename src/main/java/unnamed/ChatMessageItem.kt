/*
 * A stateless composable that turns one LiveMessage plus the caller's flags into a two-line chat
 * row. All state stays with the caller. The row works out its text and any link once per
 * composition, then hands every tap back through one of its six callbacks. Each tap passes either
 * the author's user name or a fixed badge key, so the caller decides what the tap does.
 */
package unnamed

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.modules.live.model.message.LiveMessage

/**
 * One chat row of the live player: author name with its role chip and badges, then the message
 * text (the gift line for gifts, or customSubtext when given). A highlighted row gets a tinted
 * background. A text that holds a web address opens it; any other text click is a comment click.
 */
@Composable
fun ChatMessageItem(
    modifier: Modifier = Modifier,
    message: LiveMessage,
    roleType: String?,
    isGift: Boolean,
    customSubtext: String?,
    isHighlight: Boolean,
    onRoleChipClick: () -> Unit,
    onBadgeClick: (String) -> Unit,
    onVipBadgeClick: (String) -> Unit,
    onAuthorNameClick: (String) -> Unit,
    onUrlClick: (String) -> Unit,
    onCommentClick: () -> Unit,
) {
    val context = LocalContext.current
    // A non-null customSubtext replaces the message's own text completely, even when it is empty;
    // only null falls back to getMessageText.
    val text = customSubtext ?: message.getMessageText(context)
    // Only the first WEB_URL match is kept, so a text with two addresses links to the first one.
    // Gift rows never get a link, so a tap on their text always goes to onCommentClick.
    val url = if (isGift) null else Patterns.WEB_URL.matcher(text).let { if (it.find()) it.group() else null }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(if (isHighlight) Color(0x33FFC107) else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 4.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The label shows name, then userName, then an empty string. The click always passes
            // userName (or an empty string), so a row whose display name differs still reports the
            // user name.
            Text(
                text = message.name ?: message.userName ?: "",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                modifier = Modifier.clickable { onAuthorNameClick(message.userName ?: "") }
            )
            if (roleType != null) {
                // The background comes before clickable and padding, so the padded area around the
                // role text is both tinted and tappable.
                Text(
                    text = roleType,
                    color = Color.Black,
                    fontSize = 10.sp,
                    modifier = Modifier
                        .background(Color(0xFFFFC107), RoundedCornerShape(8.dp))
                        .clickable { onRoleChipClick() }
                        .padding(horizontal = 6.dp)
                )
            }
            // These flags are nullable, and null counts as false. Verified and creator users share
            // one check mark, and both report the key POD_CASTER.
            if (message.isVerified == true || message.isCreator == true) {
                Text(
                    text = "\u2713",
                    color = Color(0xFF2196F3),
                    fontSize = 12.sp,
                    modifier = Modifier.clickable { onBadgeClick("POD_CASTER") }
                )
            }
            // Subscribed users and nPlusBadge users get the same VIP label, and both report
            // VIP_BADGE.
            if (message.isSubscribed == true || message.nPlusBadge == true) {
                Text(
                    text = "VIP",
                    color = Color(0xFFFFC107),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onVipBadgeClick("VIP_BADGE") }
                )
            }
        }
        Text(
            text = text,
            color = if (isGift) Color(0xFFFFC107) else Color.White,
            fontSize = 13.sp,
            modifier = Modifier.clickable { if (url != null) onUrlClick(url) else onCommentClick() }
        )
    }
}
