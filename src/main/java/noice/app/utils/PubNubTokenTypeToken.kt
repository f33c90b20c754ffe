/*
 * Supplies PubNubToken's type to Gson through a TypeToken subclass.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.live.model.PubNubToken

class PubNubTokenTypeToken : TypeToken<PubNubToken>()
