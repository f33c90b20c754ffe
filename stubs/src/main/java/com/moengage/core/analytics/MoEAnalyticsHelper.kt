/*
 * Stand-in for MoEngage's analytics helper (the MoEngage SDK is not served). It keeps what the app
 * reports in memory for this process and sends nothing.
 */
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus

object MoEAnalyticsHelper {

    /** The last status given to [setAppStatus], or null. */
    @Volatile
    var appStatus: AppStatus? = null
        private set

    fun setAppStatus(context: Context, status: AppStatus) {
        appStatus = status
    }

    /** The screen tags last given to [setInAppContext]; in-app campaigns are not served here. */
    @Volatile
    var inAppContext: Set<String> = emptySet()
        private set

    fun setInAppContext(context: Context, tags: Set<String>) {
        inAppContext = tags
    }

    /** User attributes set so far (unique id, names and custom attributes), by name. */
    val userAttributes: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()

    /** Events tracked in this process, oldest first; nothing is sent. */
    val trackedEvents: MutableList<Pair<String, Properties>> = java.util.Collections.synchronizedList(ArrayList())

    fun setUserAttribute(context: Context, attributeName: String, attributeValue: Any) {
        userAttributes[attributeName] = attributeValue
    }

    fun setFirstName(context: Context, value: String) {
        userAttributes["USER_ATTRIBUTE_USER_FIRST_NAME"] = value
    }

    fun setUserName(context: Context, value: String) {
        userAttributes["USER_ATTRIBUTE_USER_NAME"] = value
    }

    fun setUniqueId(context: Context, uniqueId: String) {
        userAttributes["USER_ATTRIBUTE_UNIQUE_ID"] = uniqueId
    }

    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        trackedEvents.add(eventName to properties)
    }
}
