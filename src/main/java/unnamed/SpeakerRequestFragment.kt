/*
 * Puts the speaker-request Compose screen inside a fragment and wires every action on that screen
 * to SpeakerRequestViewModel, using the room id from the fragment arguments. Build it with
 * newInstance, because roomId and roomTitle are read back from those arguments each time they are
 * used, and an empty string is used when one is absent. onCreate starts the first load; paging,
 * search and accept or reject all go through the screen's callbacks.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel

/**
 * The host's list of listeners asking to speak in a room: search, paging, and accept or reject per request.
 */
class SpeakerRequestFragment : BaseFragment() {

    private val viewModel: SpeakerRequestViewModel by viewModels()

    private val roomId: String get() = arguments?.getString(ROOM_ID).orEmpty()
    private val roomTitle: String get() = arguments?.getString(ROOM_TITLE).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is skipped when restoring from saved state, because after a configuration change
        // the viewModels() instance survives and already holds the loaded page.
        if (savedInstanceState == null) viewModel.loadSpeakerRequests(roomId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view, not the fragment, so
            // it is rebuilt each time the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SpeakerRequestScreen(
                    roomName = roomTitle,
                    data = viewModel.participants,
                    isLoading = viewModel.loadingState,
                    onLoadMore = { viewModel.loadSpeakerRequests(roomId, isLoadMore = true) },
                    onBackPressed = { parentFragmentManager.popBackStack() },
                    onButtonClick = { action, participant -> viewModel.updateRaiseHand(roomId, participant, action) },
                    onSearch = { query -> viewModel.searchSpeakerRequests(roomId, searchQuery = query) }
                )
            }
        }

    companion object {
        private const val ROOM_ID = "ROOM_ID"
        private const val ROOM_TITLE = "ROOM_TITLE"

        /**
         * This is the way to create the fragment, since both getters above depend on these two
         * argument keys.
         */
        fun newInstance(roomId: String, roomTitle: String) = SpeakerRequestFragment().apply {
            arguments = Bundle().apply {
                putString(ROOM_ID, roomId)
                putString(ROOM_TITLE, roomTitle)
            }
        }
    }
}
