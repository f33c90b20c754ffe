/*
 * The subclass captures FirebaseVariant so Gson can deserialize to it.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.FirebaseVariant

class FirebaseVariantQuickPicksTypeToken : TypeToken<FirebaseVariant>()
