/*
 * Named TypeToken subclass that lets Gson read a List of AdConfig.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.AdConfig

class AdConfigListTypeToken : TypeToken<List<AdConfig>>()
