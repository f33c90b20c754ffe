/*
 * Subclassing TypeToken captures Moderation as a runtime type for Gson.
 */
package noice.app.modules.live.stream

import com.google.gson.reflect.TypeToken
import noice.app.modules.live.model.block.Moderation

class ModerationTypeToken : TypeToken<Moderation>()
