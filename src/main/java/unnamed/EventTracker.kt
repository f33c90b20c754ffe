/*
 * A facade over AnalyticsEvents. The top-level functions pass a property set, bundle or user
 * attribute straight through. create hands out an Event that collects properties and sends them in
 * one track call. The property set of an Event starts from AnalyticsEvents.addUserProperties.
 */
package unnamed

import com.moengage.core.Properties as AttributeCollector
import android.content.Context
import android.os.Bundle
import noice.app.BaseApplication

/**
 * The event tracker the purchase flows call; events and attributes go to the analytics SDK through
 * AnalyticsEvents.
 */
object EventTracker {

    fun addProperty(properties: AttributeCollector, key: String, value: Any?) =
        AnalyticsEvents.putProperty(properties, key, value)

    fun trackEvent(context: Context, eventName: String, properties: AttributeCollector) =
        AnalyticsEvents.trackEventWithProperties(context, eventName, properties)

    fun trackBundleEvent(context: Context, eventName: String, bundle: Bundle) =
        AnalyticsEvents.trackBundleEvent(context, eventName, bundle)

    fun setUserAttribute(context: Context, key: String, value: Any) =
        AnalyticsEvents.setUserProperty(context, key, value)

    /** An event built up property by property (with the user properties) and sent by track. */
    fun create() = Event()

    /**
     * Returns a new Event on each call, not a shared one, so properties added through one result
     * never reach the next.
     */
    fun getInstance() = create()

    /**
     * Returns the object itself, so callers can reach it through an instance accessor.
     */
    val instance get() = this

    class Event {
        /**
         * Created once per Event, when the Event is constructed, and used by every later add and
         * track call.
         */
        private val properties = AnalyticsEvents.addUserProperties()

        /**
         * addAttribute, put, addParam and setProperty all end here. apply returns this Event so
         * calls can be chained, e.g. create().put("plan", x).track(name).
         */
        fun addProperty(key: String, value: Any?) = apply { AnalyticsEvents.putProperty(properties, key, value) }

        fun addAttribute(key: String, value: Any?) = addProperty(key, value)

        fun put(key: String, value: Any?) = addProperty(key, value)

        fun addParam(key: String, value: Any?) = addProperty(key, value)

        fun send(eventName: String) = track(eventName)

        fun setProperty(key: String, value: Any?) = addProperty(key, value)

        fun sendEvent(eventName: String) = track(eventName)

        /**
         * Uses the application context from BaseApplication, so an Event can be sent without a
         * caller's context.
         */
        fun track(eventName: String) =
            AnalyticsEvents.track(BaseApplication.getAppContext(), eventName, properties)
    }
}
