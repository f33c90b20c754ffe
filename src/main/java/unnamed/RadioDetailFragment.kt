/*
 * Shows one radio channel and starts its live stream. Arguments written by newInstance are read
 * back in onCreate into fields; onViewCreated wires the toolbar, error view and buttons and calls
 * loadChannel, which observes the view model and keeps the loaded Channel in a field that
 * playRadio reads. Until a channel has loaded, the play button does nothing. The
 * playContentDirectly flag is cleared before the first automatic play, so later successes of the
 * same or a retried load do not restart the stream.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.views.ErrorView
import noice.app.views.ToolbarView
import org.greenrobot.eventbus.EventBus
import unnamed.MediaItemMapper.channelToNotificationData

/**
 * A radio channel's page (HomeActivity's OPEN_RADIO_PAGE, and ChannelPodcastFragment for a catalog
 * of type radio): loads the channel, shows its picture, title and description, plays its live
 * stream and opens its schedule. With playContentDirectly the stream starts once the channel is
 * loaded.
 */
class RadioDetailFragment : BaseFragment() {

    private val viewModel: ChannelPodcastViewModel by viewModels()
    private var catalogId = ""
    private var pageSource = ""
    private var playContentDirectly = false
    private var extraData: ExtraData? = null
    /**
     * Null until a load succeeds; playRadio returns without playing while it is null.
     */
    private var channel: Channel? = null

    companion object {
        fun newInstance(
            catalogId: String,
            pageSource: String,
            playContentDirectly: Boolean = false,
            extraData: ExtraData? = null
        ): RadioDetailFragment = RadioDetailFragment().apply {
            arguments = Bundle().apply {
                putString("CATALOG_ID", catalogId)
                putString("PAGE_SOURCE", pageSource)
                putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
                // These keys must match the ones read in onCreate; a null extraData is stored as
                // null.
                putParcelable("EXTRA_DATA", extraData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            catalogId = it.getString("CATALOG_ID").orEmpty()
            pageSource = it.getString("PAGE_SOURCE").orEmpty()
            playContentDirectly = it.getBoolean("PLAY_CONTENT_DIRECTLY")
            // From Android 13 (API 33) the typed getParcelable is used; older releases use the
            // untyped call and a safe cast, so an entry of another type becomes null.
            extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            else it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.radio_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ToolbarView>(R.id.radioToolbar).setBackClick {
            (requireActivity() as AppCompatActivity).onBackPressed()
        }
        // The error view's return action retries the whole load, observing the result of a new
        // loadChannelPodcasts call.
        view.findViewById<ErrorView>(R.id.radioErrorView).setOnReturnClick { loadChannel() }
        view.findViewById<View>(R.id.radioPlayButton).setOnClickListener { playRadio() }
        view.findViewById<View>(R.id.radioScheduleButton).setOnClickListener {
            // The schedule opens by posting an event; whoever listens for OPEN_RADIO_SCHEDULE_PAGE
            // does the navigation, and catalogId goes along even before the channel has loaded.
            EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_SCHEDULE_PAGE", catalogId, "Radio_Channel_Page"))
        }
        loadChannel()
    }

    private fun loadChannel() {
        val errorView = requireView().findViewById<ErrorView>(R.id.radioErrorView)
        viewModel.loadChannelPodcasts(catalogId).observe(viewLifecycleOwner) { resource ->
            val loaded = (resource?.data as BaseModel<*>?)?.data as Channel?
            when {
                resource?.status == ResourceStatus.LOADING -> errorView.showCustomLayout(R.layout.radio_fragment_loader)
                resource?.status == ResourceStatus.SUCCESS && loaded != null -> {
                    channel = loaded
                    errorView.hide()
                    showChannel(loaded)
                    if (playContentDirectly) {
                        playContentDirectly = false
                        playRadio()
                    }
                }
                else -> errorView.handleError(resource?.message)
            }
        }
    }

    private fun showChannel(channel: Channel) {
        val view = requireView()
        view.findViewById<ToolbarView>(R.id.radioToolbar).setToolbarTitle(channel.title.orEmpty())
        view.findViewById<TextView>(R.id.radioTitle).text = channel.title
        view.findViewById<TextView>(R.id.radioDescription).text = channel.description
        // Only the 500 size of the image meta is used; with no image meta the loader is passed
        // null.
        ImageLoader.loadImage(view.findViewById<ImageView>(R.id.radioImage), channel.imageMeta?.size500)
    }

    /** Replaces what plays with the channel's live stream, as PlaybackQueueBuilder.playMedia does for contents. */
    private fun playRadio() {
        // The extraData from the arguments is attached to the converted item so it travels with
        // the play request.
        val radio = channel?.channelToNotificationData() ?: return
        radio.extraData = extraData
        // The queue holds only the stream, so skip previous and next are both off and startIndex 0
        // picks it; notifyListeners hands the whole queue to the playback listeners.
        PlaybackQueue(
            canSkipPrevious = false,
            canSkipNext = false,
            startIndex = 0,
            contents = mutableListOf(radio),
            pageSource = pageSource,
            manual = true,
            hasPlayed = true,
            currentState = PlayRequest.PlaybackState.STATE_PAUSE,
            pendingState = PlayRequest.PlaybackState.STATE_PLAY,
            playWhenReady = false,
            reason = "REASON_MEDIA_CHANGE"
        ).notifyListeners()
    }
}
