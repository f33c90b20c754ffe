/*
 * Captures the AppCDNConfig type so Gson can deserialize it generically.
 */
package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.AppCDNConfig

class AppConfigTypeToken : TypeToken<AppCDNConfig>()
