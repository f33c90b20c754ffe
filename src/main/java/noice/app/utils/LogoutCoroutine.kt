/*
 * Calls the service locator's user API logout with the given token, suspending until it returns.
 */
package noice.app.utils

import noice.app.BaseApplication

suspend fun logout(token: String) =
        (BaseApplication.getServiceLocator().userApi().logout(token))
