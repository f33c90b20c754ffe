/*
 * Captures JSONObject as a Gson TypeToken for type-aware parsing.
 */
package noice.app.modules.dashboard.activity

import com.google.gson.reflect.TypeToken
import org.json.JSONObject

internal class OnLoginChangedEventJsonType : TypeToken<JSONObject>()
