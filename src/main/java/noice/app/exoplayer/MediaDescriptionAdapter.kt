package noice.app.exoplayer

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import unnamed.MediaItemMapper
import unnamed.TimelineQueueNavigator

class MediaDescriptionAdapter(mediaSession: MediaSessionCompat?) : TimelineQueueNavigator(mediaSession) {
 override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
  // An out-of-range window index maps a null item, so a description is always returned.
  return if (player.o() > 0 && windowIndex < player.o()) {
   MediaItemMapper.toMediaDescription(player.P(windowIndex))
  } else {
   MediaItemMapper.toMediaDescription(null)
  }
 }
}
