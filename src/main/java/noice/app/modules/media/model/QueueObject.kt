/*
 * Describes a play queue as Gson maps it: a current item plus manual and automatic item lists,
 * with three descriptive string fields.
 */
package noice.app.modules.media.model

import com.google.gson.annotations.SerializedName as JsonField

data class QueueObject(
    @JsonField("entitySubType") val entitySubType: String = "",
    @JsonField("nextFromTitle") val nextFromTitle: String = "",
    @JsonField("pageSource") val pageSource: String = "",
    @JsonField("current") val current: QueueItem,
    @JsonField("manualList") val manualList: List<QueueItem>,
    @JsonField("autoList") val autoList: List<QueueItem>
)
