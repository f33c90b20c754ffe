/*
 * Keeps the AppCDNConfig type available to Gson through a subclass.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.AppCDNConfig

class AppCDNConfigTypeToken : TypeToken<AppCDNConfig>()
