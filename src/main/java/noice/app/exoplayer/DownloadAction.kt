/*
 * Pairs an action label with the PendingIntent that it fires.
 */
package noice.app.exoplayer

import android.app.PendingIntent

data class DownloadAction(
    val name: String,
    val pendingIntent: PendingIntent
)
