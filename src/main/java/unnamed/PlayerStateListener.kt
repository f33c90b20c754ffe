/*
 * Only a click at position 88 does anything: it deletes the content's download, sets downloadState
 * to -1 and refreshes the download UI.
 */
package unnamed

import noice.app.exoplayer.ExoplayerUtils

class PlayerStateListener(
    private val dialog: PodcastEpisodeMenuDialog,
) : SelectionListener<Boolean> {

    override fun onItemClicked(item: Boolean, position: Int) {
        if(position == 88) {
            ExoplayerUtils.deleteDownload(dialog.content?.id ?: "")
            dialog.downloadState = -1
            dialog.updateDownloadUi()
        }
    }
}
