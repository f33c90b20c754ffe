/*
 * Stand-in for Bitmovin analytics' collector configuration (com.bitmovin.analytics:collector is not
 * served). It keeps the licence key and the metadata the app sets on it; nothing reads it further,
 * since the stand-in collector sends nothing.
 */
package com.bitmovin.analytics

class BitmovinAnalyticsConfig(val key: String) {
    private val fields = HashMap<String, String?>()

    /** The metadata set so far, by field name ("title", "customData1", ...). */
    fun getField(name: String): String? = fields[name]

    fun setCustomUserId(customUserId: String?) { fields["customUserId"] = customUserId }
    fun setVideoId(videoId: String?) { fields["videoId"] = videoId }
    fun setTitle(title: String?) { fields["title"] = title }
    fun setCustomData1(customData1: String?) { fields["customData1"] = customData1 }
    fun setCustomData2(customData2: String?) { fields["customData2"] = customData2 }
    fun setCustomData3(customData3: String?) { fields["customData3"] = customData3 }
    fun setCustomData4(customData4: String?) { fields["customData4"] = customData4 }
    fun setCustomData5(customData5: String?) { fields["customData5"] = customData5 }
    fun setCustomData6(customData6: String?) { fields["customData6"] = customData6 }
}
