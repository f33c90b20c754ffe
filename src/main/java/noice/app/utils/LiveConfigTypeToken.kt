/*
 * Token resolving to LiveConfig for use with Gson.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.LiveConfig

class LiveConfigTypeToken : TypeToken<LiveConfig>()
