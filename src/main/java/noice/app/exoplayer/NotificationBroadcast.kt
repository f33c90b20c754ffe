/*
 * Handles notification action broadcasts. The player's pause action is forwarded as a PlayerEvent.
 * Every other action collapses system dialogs on older Android, cancels the given notification and
 * relaunches the same intent as an activity. getIntentFilter supplies the actions to register.
 */
package noice.app.exoplayer

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.player.models.PlayerEvent
import unnamed.ClassResolver

class NotificationBroadcast : BroadcastReceiver() {

 companion object {
  private val intentFilter = IntentFilter().apply {
   addAction("noice.app.CANCEL_DOWNLOAD")
   addAction("noice.app.PLAY_DOWNLOAD")
   addAction("noice.app.RETRY_DOWNLOAD")
   addAction("noice.app.PAUSE_DOWNLOAD")
   addAction("com.google.android.exoplayer.pause")
  }

  fun getIntentFilter(): IntentFilter {
   return intentFilter
  }
 }

 override fun onReceive(context: Context?, intent: Intent?) {
  // The pause action is only posted through postSticky; no notification is cancelled and no
  // activity is started.
  if (intent?.action == "com.google.android.exoplayer.pause") {
   PlayerEvent("NOTIFICATION_CLICKS", intent?.action).postSticky()
   return
  }
  context?.run {
   // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS is restricted from Android 12 (S), so dialogs are
   // only closed this way below that version.
   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
    sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
   }
   val notificationId: Int = intent?.getIntExtra("NOTIFICATION_ID", -1) ?: -1
   if (notificationId != -1) {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
     .cancel(notificationId)
   }
   // A missing entity id becomes an empty string, so the activity always receives an ENTITY_ID
   // extra.
   val entityId: String? = intent?.getStringExtra("ENTITY_ID") ?: ""
   intent?.setClass(context, ClassResolver.getPlayerNotificationClass(HomeActivity::class.java))
   intent?.putExtra("ENTITY_ID", entityId)
   // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK. Assigning flags
   // replaces any flags the intent already had, while its action is kept for the activity.
   intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
   startActivity(intent)
  }
 }
}
