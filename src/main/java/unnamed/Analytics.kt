package unnamed

import noice.app.BaseApplication
import unnamed.AnalyticsEvents.putProperty

/**
 * One analytics event being built: properties are added one by one, then the event is sent under
 * its name through [AnalyticsEvents] (with the user's attributes first). [create] starts a new
 * event; [getInstance] / [get] hand out the shared pending event, so properties set from several
 * places go out together with the next event sent from it, after which it starts empty again.
 * Null and empty values are left out.
 */
class Analytics {

    private var attributes = AnalyticsEvents.addUserProperties()

    fun addProperty(key: String, value: Any?): Analytics = apply { attributes.putProperty(key, value) }

    fun addParam(key: String, value: Any?): Analytics = addProperty(key, value)

    fun addParameter(key: String, value: Any?): Analytics = addProperty(key, value)

    fun put(key: String, value: Any?): Analytics = addProperty(key, value)

    fun setProperty(key: String, value: Any?): Analytics = addProperty(key, value)

    fun setUserProperty(key: String, value: Any?): Analytics = addProperty(key, value)

    fun track(eventName: String) {
        val sent = attributes
        attributes = AnalyticsEvents.addUserProperties()
        AnalyticsEvents.track(BaseApplication.appContext, eventName, sent)
    }

    fun send(eventName: String) = track(eventName)

    fun logEvent(eventName: String) = track(eventName)

    fun trackEvent(eventName: String) = track(eventName)

    /** Builds an event in one chain: `Analytics.Builder().put(k, v).track(name)`. */
    class Builder {
        private val event = Analytics()

        fun put(key: String, value: Any?): Builder = apply { event.put(key, value) }

        fun track(eventName: String) = event.track(eventName)
    }

    companion object {
        private val shared = Analytics()

        fun create(): Analytics = Analytics()

        fun getInstance(): Analytics = shared

        fun get(): Analytics = shared

        @get:JvmName("sharedInstance")
        val instance: Analytics get() = shared
    }
}
