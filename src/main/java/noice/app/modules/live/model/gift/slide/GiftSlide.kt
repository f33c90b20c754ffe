/*
 * Data record for one gift slide: sender name, picture, verified flag, gift name, url, quantity as
 * text and the source GiftMessage, all nullable and defaulting to null.
 */
package noice.app.modules.live.model.gift.slide

import noice.app.modules.live.model.gift.pubnub.GiftMessage

data class GiftSlide(
    val id: String? = null,
    val userName: String? = null,
    val userPic: String? = null,
    val verifiedUser: Boolean? = null,
    val giftName: String? = null,
    val url: String? = null,
    val quantity: String? = null,
    val messageObject: GiftMessage? = null,
)
