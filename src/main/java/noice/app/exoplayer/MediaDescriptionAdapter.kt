/*
 * Supplies queue item descriptions to the media session by mapping the player's media items
 * through MediaItemMapper.
 */
package noice.app.exoplayer

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import unnamed.MediaItemMapper
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

class MediaDescriptionAdapter(mediaSession: MediaSessionCompat) : TimelineQueueNavigator(mediaSession) {
 override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
  // An empty playlist or an out-of-range index maps null instead, so no lookup can fail.
  return if (player.mediaItemCount > 0 && windowIndex < player.mediaItemCount) {
   MediaItemMapper.run { player.getMediaItemAt(windowIndex).toMediaDescription() }
  } else {
   MediaItemMapper.run { null.toMediaDescription() }
  }
 }
}
