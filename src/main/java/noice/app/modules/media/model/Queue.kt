package noice.app.modules.media.model

import unnamed.li2

/**
 * Generated equality compares both userId and queueObject, unlike the id-only equality of the
 * other models here.
 */
data class Queue(
    @field:li2("userId") val userId: String,
    @field:li2("queueObject") val queueObject: QueueObject
)
