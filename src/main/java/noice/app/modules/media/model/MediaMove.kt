/*
 * Pairs an index, default 0, with optional notification media data, default null.
 */
package noice.app.modules.media.model

import noice.app.model.ExoNotificationData

class MediaMove (
    val index: Int = 0,
    val mediaSource: ExoNotificationData? = null
)
