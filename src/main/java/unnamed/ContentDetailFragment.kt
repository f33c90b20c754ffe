/*
 * Shows one HomeContent item as either an image or a video clip, and reports taps on it over the
 * default EventBus. newInstance stores the content in the arguments under "content_data", and
 * onCreateView reads it back before loading the image and wiring the tap area. playerView and
 * setVideoMode use the lateinit binding, so they work only after onCreateView has run.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.HomeContent

class ContentDetailFragment : Fragment() {
    companion object {
        fun newInstance(content: HomeContent): ContentDetailFragment {
            val fragment = ContentDetailFragment()
            val args = Bundle()
            args.putParcelable("content_data", content)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: ContentDetailBinding
    private var content: HomeContent? = null

    val playerView: StyledPlayerView
        get() = binding.playerViewClip

    /**
     * Video mode hides the image and shows the player with fill resizing. Leaving video mode hides
     * the player and keeps whatever resize mode it last had.
     */
    fun setVideoMode(isVideo: Boolean) {
        binding.imageClip.visibility = if (isVideo) View.GONE else View.VISIBLE
        binding.playerViewClip.visibility = if (isVideo) View.VISIBLE else View.GONE

        if (isVideo) {
            binding.playerViewClip.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        }
    }

    private fun setClickListeners() {
        binding.clickArea.setOnClickListener { onWatchClicked(it) }
    }

    private fun onWatchClicked(view : View){
        // With no content loaded, the event carries an empty id.
        EventBus.getDefault().post(EventMessage(content?.id ?: "", 168))
    }

    private fun loadImage() {
        val url = content?.imageMeta?.original
        Glide.with(this)
            .load(url)
            .into(binding.imageClip)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContentDetailBinding.inflate(inflater, container, false)

        arguments?.let {
            content = it.getParcelable("content_data")
        }

        loadImage()
        setClickListeners()
        return binding.root
    }
}
