/*
 * Gives Gson the AppConfig type via a concrete TypeToken subclass.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.AppConfig

class AppConfigTypeToken : TypeToken<AppConfig>()
