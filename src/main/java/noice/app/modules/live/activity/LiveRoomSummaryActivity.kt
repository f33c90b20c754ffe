/*
 * Shows the closing summary of a live room. The room arrives as an intent extra and is stored on
 * the view model, which then observes it by id. The layout is data-bound to the view model and its
 * end-summary view state. Loading events from the view model switch the error view and then resize
 * the centered flexbox list of summary items to match their count. Sharing captures the summary
 * layout as an image, saves it to a file and opens a share sheet with the room and the image URI.
 * `start` writes the room under the same extra key that is read here.
 */
package noice.app.modules.live.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.core.view.doOnPreDraw
import androidx.core.view.drawToBitmap
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.viewmodel.LiveViewModel
import unnamed.BaseActivity
import unnamed.ConfirmDialogs
import unnamed.ImageLoader
import unnamed.LiveRoomSummaryBinding
import unnamed.LiveSummaryAdapter
import unnamed.ShareBottomSheetFragment
import unnamed.showDialogIfNotAdded

class LiveRoomSummaryActivity : BaseActivity() {
    private lateinit var binding: LiveRoomSummaryBinding
    private val viewModel: LiveViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_room_summary)
        binding.viewModel = viewModel
        // Same state object that `refreshSummaryWidth` later reads items from.
        binding.viewState = viewModel.viewState.viewStateLiveRoomEndSummary
        loadRoomAndSetupViews()
        observeEvents()
    }

    private fun loadRoomAndSetupViews() {
        // Without the extra, `room` stays null, so the id passed on below is an empty string.
        viewModel.room =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("intent_live_room_data", LiveRoom::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("intent_live_room_data")
            }
        viewModel.observeRoom(viewModel.room?.id.orEmpty())

        binding.closeButton.setOnClickListener { finish() }
        binding.shareButton.setOnClickListener { shareCapturedSummary() }

        binding.recyclerView.apply {
            layoutManager =
                FlexboxLayoutManager(this@LiveRoomSummaryActivity).apply {
                    // Flexbox layout settings
                    flexDirection = FlexDirection.ROW
                    justifyContent = JustifyContent.CENTER
                    alignItems = AlignItems.CENTER
                }
            adapter = LiveSummaryAdapter(R.layout.item_live_summary)
        }

        // The dialog opens only when the room asks to show a recording but has a null or empty
        // content id.
        if (viewModel.room?.showRecording == true) {
            if (viewModel.room?.contentId.isNullOrEmpty()) {
                ConfirmDialogs.showDialog(this)
            }
        }
    }

    /**
     * Collection runs in `lifecycleScope`, so it stops when the activity is destroyed; only
     * `LoadingAndError` events are handled.
     */
    fun observeEvents(): Job =
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is LiveViewModel.Event.LoadingAndError -> {
                        // A `loading` of false or null hides the error view, then recomputes the
                        // list width for the items that just loaded.
                        if (event.loading == true) binding.errorView.showLoading() else binding.errorView.hide().run {
                            refreshSummaryWidth()
                        }
                    }

                    else -> {}
                }
            }
        }

    private fun shareCapturedSummary() {
        // `drawToBitmap` throws if the capture layout has not been laid out yet.
        val bitmap = binding.consCaptureLayout.drawToBitmap()
        // Nothing is shared when the saved file comes back null.
        ImageLoader.saveBitmap(this, bitmap).observe(this) { file: File? ->
            if (file != null) {
                // The authority must match a `FileProvider` declared for the app, otherwise
                // `getUriForFile` throws.
                val imageUri =
                    FileProvider.getUriForFile(this, "noice.app.provider", file)
                val fragment =
                    ShareBottomSheetFragment.newInstance(
                        viewModel.room,
                        endTime = null,
                        _screenShotUri = imageUri,
                    )
                fragment.showDialogIfNotAdded(
                    supportFragmentManager,
                    ShareBottomSheetFragment::class.java.name,
                )
            }
        }
    }

    private fun refreshSummaryWidth() {
        // Deferring the work to the next pre-draw reads the items after the view state has been
        // updated.
        binding.recyclerView.doOnPreDraw {
            val items = viewModel.viewState.viewStateLiveRoomEndSummary.items
            val itemCount = items?.size ?: 0
            // Small even counts get a fixed width, everything else fills the parent
            it.layoutParams =
                it.layoutParams.apply {
                    // Even counts up to 4 use `dp250`, so 0, 2 and 4 items get the fixed width.
                    // Counts of 1, 3, 5 or 6 fill the parent. A null list counts as 0.
                    width =
                        if ((itemCount % 2 == 0) && itemCount <= 4) {
                            it.resources.getDimensionPixelSize(R.dimen.dp250)
                        } else {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        }
                }
            it.requestLayout()
        }
    }

    companion object {
        /**
         * The room must be parcelable under `intent_live_room_data`, the key
         * `loadRoomAndSetupViews` reads.
         */
        fun start(
            ctx: Context,
            liveRoom: LiveRoom,
        ) {
            val intent =
                Intent(
                    ctx,
                    LiveRoomSummaryActivity::class.java,
                )
            intent.putExtra("intent_live_room_data", liveRoom)
            ctx.startActivity(intent)
        }
    }
}
