/*
 * Keeps List<ExoNotificationData> available for Gson to parse into.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.ExoNotificationData

class QueueListTypeToken : TypeToken<List<ExoNotificationData>>()
