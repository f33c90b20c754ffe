/*
 * Hosts a Compose filter screen inside a bottom sheet dialog that opens fully expanded. Available
 * filter options and in-progress checkbox edits live in a view model local to this sheet. The
 * selected filters that are shown, cleared and applied live in the parent fragment's view model.
 * Reset clears both models, and submit pushes the chosen filters to the parent before dismissing.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import noice.app.R
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.podcast.viewmodel.FiltersBottomSheetDialogViewModel

class FiltersBottomSheetDialog : BaseBottomSheetDialogFragment() {

  companion object {
    fun create() = FiltersBottomSheetDialog()
  }

  // Shared with the parent fragment so applied filters reach the channel screen.
  private val channelViewModel: ChannelPodcastViewModel by viewModels(
    ownerProducer = { requireParentFragment() }
  )

  private val filtersViewModel: FiltersBottomSheetDialogViewModel by viewModels()

  /**
   * Assigned in onAttach and read in onCreateView to build the ComposeView, so it must not be read
   * before the fragment is attached.
   */
  lateinit var ctx: Context

  override fun onAttach(context: Context) {
    super.onAttach(context)
    this.ctx = context
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set in onCreate because the style must be in place before onCreateDialog builds the dialog.
    setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      // Expansion waits for the show listener so the sheet's height is read when the dialog is
      // shown rather than at creation.
      setOnShowListener { expandBottomSheet(it as BottomSheetDialog) }
    }
  }

  // Shows the whole sheet at once instead of a partially collapsed state.
  private fun expandBottomSheet(dialog: BottomSheetDialog) {
    (dialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?)
      ?.let { frameLayout ->
        val behavior = BottomSheetBehavior.from(frameLayout)
        // Making the peek height equal the sheet's own height means the collapsed state already
        // shows all content; without the sheet view, nothing changes.
        behavior.peekHeight = frameLayout.height
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ) =
    ComposeView(ctx).apply {
      // Ties disposal of the composition to the fragment's view lifecycle, not the fragment
      // itself.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        AppTheme {
          val filterState = filtersViewModel.filterState.collectAsStateWithLifecycle()
          val uiState = channelViewModel.uiState.collectAsStateWithLifecycle()

          // Keyed on Unit, this starts once per composition and restarts only if the view and its
          // composition are rebuilt.
          LaunchedEffect(Unit) { filtersViewModel.observeFilters() }
          FiltersScreen(
            allFilters = filterState.value.allFilters,
            selectedFiltersMap = uiState.value.selectedFilters,
            onBackPress = ::dismiss,
            onReset = {
              channelViewModel.clearFilters()
              filtersViewModel.resetSelections()
            },
            onItemClick = { index, checked, position ->
              filtersViewModel.updateOption(index, checked, position)
            },
            onSubmit = { filters ->
              channelViewModel.applyFilters(filters)
              dismiss()
            },
          )
        }
      }
    }
}
