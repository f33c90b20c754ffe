/*
 * Named token whose type lets Gson parse BottomNavConfigsAos JSON.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.BottomNavConfigsAos

class BottomNavConfigsAosTypeToken : TypeToken<BottomNavConfigsAos>()
