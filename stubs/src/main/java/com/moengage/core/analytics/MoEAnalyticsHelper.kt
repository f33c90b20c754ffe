/*
 * Stand-in for MoEngage's analytics helper (the MoEngage SDK is not served). It keeps what the app
 * reports in memory for this process and sends nothing.
 */
package com.moengage.core.analytics

import android.content.Context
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
}
