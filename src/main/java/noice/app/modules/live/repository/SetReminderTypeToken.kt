/*
 * Captures the generic type BaseModel<LiveReminder?>? for Gson deserialization at runtime.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveReminder

internal class SetReminderTypeToken : TypeToken<BaseModel<LiveReminder?>?>()
