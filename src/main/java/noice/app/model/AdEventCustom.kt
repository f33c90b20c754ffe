/*
 * Wraps one kind of ad update (an IMA event, playback progress, an error or a UI marker) and posts
 * itself through AppEvents.instance when send is called.
 */
package noice.app.model

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import unnamed.AppEvents

data class AdEventCustom(
        var type: AdEvent.AdEventType? = null,
        var ad: Ad? = null,
        val videoProgressUpdate : VideoProgressUpdate? = null,
        val adErrorCustom: AdErrorCustom? = null,
        val uiEventId: Int
) {
    constructor() : this(null, null, null, null, -1)
    constructor(videoProgressUpdate : VideoProgressUpdate?, ad: Ad? = null) : this(null, ad, videoProgressUpdate, null, -1)
    constructor(adErrorCustom: AdErrorCustom) : this(null, null, null, adErrorCustom, -1)
    /**
     * Every other constructor sets uiEventId to -1; START_UI and END_UI are the values defined
     * here for it.
     */
    constructor(uiEventId: Int) : this(null, null, null, null, uiEventId)

    companion object{
        const val START_UI = 123
        const val END_UI = 124
    }

    fun send(){
        AppEvents.instance.post(this)
    }
}
