/*
 * Holds one gift-history record with every field nullable; @Parcelize generates its Parcelable
 * code, so a record can be put into a Bundle or Intent.
 */
package noice.app.modules.live.model.gift.history

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import noice.app.modules.live.model.gift.Gift

@Parcelize
data class GiftHistory(
    val gift: Gift?,
    val messageId: String?,
    val messageText: String?,
    val quantity: String?,
    val sender: User?,
    val sentAt: String?,
    val updatedAt: String?
) : Parcelable
