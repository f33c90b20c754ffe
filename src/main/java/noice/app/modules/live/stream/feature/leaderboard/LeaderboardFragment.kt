/*
 * Shows a room's leaderboard as a bottom-sheet dialog. newInstance packs the room id and the
 * highlight flag into arguments, and getters read them back on each access. The view model is
 * built by an assisted factory from the manager's current stream state, so injection must finish
 * before viewModel is first touched in onCreateView. onViewCreated starts collecting navigation
 * events, then triggers the load and fills the list and tabs. The binding exists only between
 * onCreateView and onDestroyView.
 */
package noice.app.modules.live.stream.feature.leaderboard

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.stream.LiveStreamManager
import unnamed.BaseBottomSheetDialogFragment
import unnamed.FragmentLeaderboardBinding
import unnamed.LeaderboardAdapter
import unnamed.setBottomSheetOnShow
import unnamed.setVisibleOrGone

class LeaderboardFragment : BaseBottomSheetDialogFragment() {

    /**
     * A missing arguments bundle or key gives an empty room id, never null.
     */
    private val roomId: String get() = arguments?.getString("ROOM_ID").orEmpty()
    private val highlightSelf: Boolean get() = arguments?.getBoolean("HIGHLIGHT_SELF") ?: false

    /**
     * Cleared in onDestroyView so the fragment does not hold the view hierarchy after it is gone,
     * which is why every use goes through safe calls.
     */
    private var binding: FragmentLeaderboardBinding? = null

    @Inject
    lateinit var manager: LiveStreamManager

    @Inject
    lateinit var viewModelFactory: LeaderboardViewModel.AssistedFactory

    /**
     * Scoped to this fragment's own store. The factory reads manager.stateFlow.value once, when
     * the view model is first created, so a later replacement of that flow's value does not reach
     * this view model.
     */
    private val viewModel: LeaderboardViewModel by createViewModelLazy(viewModelClass = LeaderboardViewModel::class,
        storeProducer = {
            viewModelStore
        },
        factoryProducer = {
            LeaderboardViewModel.provideFactory(
                viewModelFactory, manager.stateFlow.value
            )
        })

    companion object {
        fun newInstance(roomId: String, highlightSelf: Boolean): LeaderboardFragment {
            return LeaderboardFragment().apply {
                arguments = Bundle().apply {
                    putString("ROOM_ID", roomId)
                    putBoolean("HIGHLIGHT_SELF", highlightSelf)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setBottomSheetOnShow()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLeaderboardBinding.inflate(inflater, container, false)
        // This first access creates the view model, so both injected fields must already be set.
        binding?.viewModel = viewModel
        binding?.viewState = viewModel.viewState
        binding?.highlightSelf = highlightSelf
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeEvents()
        setupViews()
    }

    private fun setupViews() {
        // The stub is made visible before the load starts.
        binding?.stub?.viewStub?.setVisibleOrGone(true)
        viewModel.loadLeaderboard(roomId)
        binding?.let {
            it.recycler.adapter =
                LeaderboardAdapter(viewModel, R.layout.item_leaderboard_default)
            // One tab is added per string in the array, in array order.
            val tabTitles = requireContext().resources.getStringArray(R.array.tabs_leaderboard)
            tabTitles.forEach { i ->
                it.tabs.addTab(
                    it.tabs.newTab().setText(i)
                )
            }
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, not the view's, so collection lasts until the
     * fragment is destroyed. Events emitted while nothing collects are dropped, because the shared
     * flow has no replay.
     */
    private fun observeEvents(): Job = lifecycleScope.launch {
        viewModel.events.collect { event ->
            when (event) {
                is LeaderboardViewModel.Event.OnNavigateToProfile -> {
                    // A null tag reaches openUserPage as the text "null" through toString(). The
                    // sheet is dismissed after navigating.
                    LiveTrigger.openUserPage(event.userId, event.tag.toString())
                    dismiss()
                }
            }
        }
    }
}
