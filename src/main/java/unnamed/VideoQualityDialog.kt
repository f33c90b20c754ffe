package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.player.models.PlayerEvent

/**
 * Lists the video qualities of one content (CONTENT_ID) and lets the user pick one. The pick is kept
 * the way the player keeps it: the list in PlaybackState.getRecentItems() with isDefault set only on the
 * chosen quality, which BasePlayerActivity.loadStreamForUrl reads when it loads the stream.
 */
class VideoQualityDialog : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(contentId: String): VideoQualityDialog {
            val dialog = VideoQualityDialog()
            dialog.arguments = Bundle().apply { putString("CONTENT_ID", contentId) }
            return dialog
        }
    }

    private lateinit var group: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        group = RadioGroup(ctx)
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { setText(R.string.video_quality) })
            addView(group)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentId = arguments?.getString("CONTENT_ID") ?: ""
        ChannelPodcastApiRepository().getVideoQualitiesFor(contentId).observe(viewLifecycleOwner) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                @Suppress("UNCHECKED_CAST")
                val qualities = (resource.data as BaseModel<List<VideoQuality>>?)?.data ?: emptyList()
                showQualities(qualities)
            }
        }
    }

    private fun showQualities(qualities: List<VideoQuality>) {
        // The one chosen before (by resolution) is checked; otherwise the server's default.
        val current = PlaybackState.getRecentItems().filterIsInstance<VideoQuality>().find { it.isDefault == true }
        group.removeAllViews()
        qualities.forEach { quality ->
            val button = RadioButton(group.context)
            button.id = View.generateViewId()
            button.text = quality.quality ?: quality.resolution ?: ""
            group.addView(button)
            if (if (current != null) quality.resolution == current.resolution else quality.isDefault == true) {
                group.check(button.id)
            }
            button.setOnClickListener { select(qualities, quality) }
        }
    }

    private fun select(qualities: List<VideoQuality>, chosen: VideoQuality) {
        PlaybackState.getRecentItems().clear()
        qualities.forEach {
            it.isDefault = it.resolution == chosen.resolution
            PlaybackState.getRecentItems().add(it)
        }
        // The player screen takes the change to the service's player (its VIDEO_QUALITY_CHANGED handler).
        PlayerEvent(PlayerEvent.VIDEO_QUALITY_CHANGED).postSticky()
        dismiss()
    }
}
