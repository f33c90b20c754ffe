/*
 * Ties one track index to a group of formats and an optional checkbox view, and reads that
 * format's bitrate and the group's type.
 */
package noice.app.model

import android.widget.CheckedTextView

data class TrackSelectionHelper(
    val trackIndex: Int,
    var checkedTextView: CheckedTextView?,
    val trackGroup: HelperTrackGroup
) {
    fun getBitrate(): Int {
        // Throws if trackIndex falls outside the formats list.
        return this.trackGroup.mediaTrackGroup.formats[trackIndex].bitrate
    }

    fun getType(): Int {
        return this.trackGroup.mediaTrackGroup.type
    }

    fun performClick(): Boolean? {
        // Returns null when no view is set.
        return checkedTextView?.performClick()
    }

    data class HelperTrackGroup(
        val mediaTrackGroup: MediaTrackGroup
    )

    data class TrackFormat(
        val bitrate: Int
    )

    data class MediaTrackGroup(
        val formats: List<TrackFormat>,
        val type: Int
    )
}
