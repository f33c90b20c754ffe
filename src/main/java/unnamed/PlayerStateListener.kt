package unnamed

import noice.app.exoplayer.ExoplayerUtils

class PlayerStateListener(
    private val dialog: PodcastEpisodeMenuDialog,
) : SelectionCallback<Boolean> {

    override fun onPlaybackStateChanged(isPlaying: Boolean, playbackState: Int) {
        // Other playback states are ignored.
        if(playbackState == 88) {
            ExoplayerUtils.deleteDownload(dialog.content?.id ?: "")
            // Set before updateDownloadState so the refresh reads the new value.
            dialog.downloadState = -1
            dialog.updateDownloadState()
        }
    }
}
