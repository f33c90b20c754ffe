/*
 * Gson-mapped pairing of a user id with its QueueObject under fixed JSON keys.
 */
package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName

data class Queue(
    @field:SerializedName("userId") val userId: String,
    @field:SerializedName("queueObject") val queueObject: QueueObject
)
