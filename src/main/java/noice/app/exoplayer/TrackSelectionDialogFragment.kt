/*
 * Shows a dialog for choosing video, audio and text tracks from an ExoPlayer Tracks snapshot, with
 * one tab for each of those types that has groups. create() calls populateTracks before the dialog
 * is shown, giving each tab a TrackSelectionFragment with its groups, disabled flag and overrides.
 * Each fragment passes that state to a TrackSelectionView and keeps the latest user changes
 * through onTrackSelectionChanged. On OK, the click listener built in create reads each type's
 * state back from the fragments, rebuilds the TrackSelectionParameters and hands them to the
 * TrackSelectedListener. Both fragment classes keep their configuration only in fields and are
 * retained across configuration changes.
 */
package noice.app.exoplayer

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ui.TrackSelectionView
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import java.util.ArrayList
import java.util.HashMap
import noice.app.R
import androidx.fragment.app.FragmentPagerAdapter
import androidx.appcompat.app.AppCompatDialog
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.source.TrackGroup

class TrackSelectionDialogFragment : DialogFragment() {
    /**
     * Pages follow tabTrackTypes in the order populateTracks added them, and each page's fragment
     * is looked up by track type in tabFragments. Both collections must be filled before this
     * adapter is attached. A null manager throws here.
     */
    inner class TrackTabAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, 1) {
        override fun getCount(): Int {
            return tabTrackTypes.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            val trackType = tabTrackTypes[position]
            val resources: Resources = this@TrackSelectionDialogFragment.resources
            // titleOf throws for any type other than 1, 2 or 3, but tabTrackTypes only ever holds
            // values from SUPPORTED_TRACK_TYPES.
            return titleOf(resources, trackType)
        }

        override fun getItem(position: Int): Fragment {
            val trackType = tabTrackTypes[position]
            // populateTracks adds a type to tabTrackTypes and tabFragments together, so every page
            // position has a fragment.
            return tabFragments[trackType]
        }
    }

    fun interface TrackSelectedListener {
        fun onTrackSelected(trackSelectionParameters: TrackSelectionParameters)
    }

    /**
     * Holds the state of one track type's tab: its groups, whether the whole type is disabled, and
     * the overrides the user has chosen so far.
     */
    class TrackSelectionFragment : Fragment(), TrackSelectionView.TrackSelectionListener {
        private var trackGroups: List<Tracks.Group>? = null
        private var allowAdaptiveSelections: Boolean = false
        private var allowMultipleOverrides: Boolean = false
        private var isDisabled: Boolean = false
        /**
         * Starts as the filtered copy made in configure and is replaced by the view's map on each
         * user change.
         */
        private var overrides: Map<TrackGroup, TrackSelectionOverride>? = null

        init {
            setRetainInstance(true)
        }

        /**
         * Must be called before onCreateView, which dereferences trackGroups and overrides with
         * !!.
         */
        fun configure(
            trackGroups: List<Tracks.Group>?,
            isDisabled: Boolean,
            overrides: Map<TrackGroup, TrackSelectionOverride>,
            allowAdaptiveSelections: Boolean,
            allowMultipleOverrides: Boolean
        ) {
            this.trackGroups = trackGroups
            this.isDisabled = isDisabled
            this.allowAdaptiveSelections = allowAdaptiveSelections
            this.allowMultipleOverrides = allowMultipleOverrides
            // The incoming map holds the overrides for every track type, and
            // TrackSelectionView.filterOverrides keeps only those that apply to this tab's groups.
            // When multiple overrides are not allowed, it keeps at most one.
            this.overrides = HashMap(TrackSelectionView.filterOverrides(overrides, trackGroups!!, allowMultipleOverrides))
        }

        fun isDisabled(): Boolean {
            return this.isDisabled
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val rootView: View = inflater.inflate(R.layout.exo_track_selection_dialog, container, false)
            val trackSelectionView: TrackSelectionView = rootView.findViewById(R.id.exo_track_selection_view)
            // The disable option lets the user switch off the whole type, and that choice reaches
            // isDisabled through onTrackSelectionChanged.
            trackSelectionView.setShowDisableOption(true)
            trackSelectionView.setAllowMultipleOverrides(this.allowMultipleOverrides)
            trackSelectionView.setAllowAdaptiveSelections(this.allowAdaptiveSelections)
            trackSelectionView.init(this.trackGroups!!, this.isDisabled, this.overrides!!, null, this)
            return rootView
        }

        /**
         * Runs on each user change in the view. The dialog reads these latest values when OK is
         * pressed.
         */
        override fun onTrackSelectionChanged(isDisabled: Boolean, overrides: Map<TrackGroup, TrackSelectionOverride>) {
            this.isDisabled = isDisabled
            this.overrides = overrides
        }

        fun getOverrides(): Map<TrackGroup, TrackSelectionOverride>? {
            return this.overrides
        }
    }

    /**
     * Keyed by track type. It only holds types that have at least one group.
     */
    private val tabFragments: SparseArray<TrackSelectionFragment> = SparseArray()
    /**
     * Tab order, which follows SUPPORTED_TRACK_TYPES with empty types skipped.
     */
    private val tabTrackTypes: ArrayList<Int> = ArrayList()
    private var titleId: Int = 0
    private var onClickListener: DialogInterface.OnClickListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    init {
        setRetainInstance(true)
    }

    /**
     * Returns false for a type with no tab. On OK, that type is therefore set as enabled, whatever
     * the original parameters said.
     */
    fun isTrackTypeDisabled(trackType: Int): Boolean {
        val trackSelectionFragment: TrackSelectionFragment? = tabFragments.get(trackType)
        return trackSelectionFragment != null && trackSelectionFragment.isDisabled()
    }

    /**
     * Returns an empty map for a type with no tab, so the OK handler leaves that type with no
     * overrides after clearing it.
     */
    fun getTrackOverrides(trackType: Int): Map<*, *> {
        val trackSelectionFragment: TrackSelectionFragment? = tabFragments.get(trackType)
        return if (trackSelectionFragment == null) emptyMap<Any?, Any?>() else trackSelectionFragment.getOverrides()!!
    }

    /**
     * Only create calls this, before the dialog is shown. Example: tracks with no video groups,
     * two audio groups and one text group give tabTrackTypes [1, 3]. That means an audio tab, then
     * a text tab.
     */
    private fun populateTracks(
        tracks: Tracks,
        trackSelectionParameters: TrackSelectionParameters,
        titleId: Int,
        allowAdaptiveSelections: Boolean,
        allowMultipleOverrides: Boolean,
        onClickListener: DialogInterface.OnClickListener?,
        onDismissListener: DialogInterface.OnDismissListener?
    ) {
        this.titleId = titleId
        this.onClickListener = onClickListener
        this.onDismissListener = onDismissListener
        for (trackType in SUPPORTED_TRACK_TYPES) {
            val trackGroups = ArrayList<Tracks.Group>()
            for (groupInfo in tracks.groups) {
                if (groupInfo.type == trackType) {
                    trackGroups.add(groupInfo)
                }
            }
            // Types with no groups get neither a tab nor a fragment.
            if (!trackGroups.isEmpty()) {
                val trackSelectionFragment: TrackSelectionFragment = TrackSelectionFragment()
                val trackTypeDisabled: Boolean = trackSelectionParameters.disabledTrackTypes.contains(trackType)
                // The full map is passed on, and configure narrows it to this type's groups.
                val overrides: ImmutableMap<TrackGroup, TrackSelectionOverride> = trackSelectionParameters.overrides
                trackSelectionFragment.configure(
                    trackGroups,
                    trackTypeDisabled,
                    overrides,
                    allowAdaptiveSelections,
                    allowMultipleOverrides
                )
                tabFragments.put(trackType, trackSelectionFragment)
                tabTrackTypes.add(trackType)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = AppCompatDialog(requireActivity(), R.style.TrackSelectionDialogThemeOverlay)
        // titleId is 0 unless populateTracks has run.
        dialog.setTitle(this.titleId)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView: View = inflater.inflate(R.layout.track_selection_dialog, container, false)
        val tabLayout: TabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout)
        val viewPager: ViewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager)
        val cancelButton: Button = dialogView.findViewById(R.id.track_selection_dialog_cancel_button)
        val okButton: Button = dialogView.findViewById(R.id.track_selection_dialog_ok_button)
        // The child fragment manager makes the tab fragments belong to this dialog.
        viewPager.setAdapter(TrackTabAdapter(getChildFragmentManager()))
        tabLayout.setupWithViewPager(viewPager)
        // With a single tab, for example audio only, the tab strip is hidden and only that page
        // shows.
        tabLayout.setVisibility(if (tabFragments.size() <= 1) View.GONE else View.VISIBLE)
        // Cancel skips onClickListener, so no parameters are rebuilt. onDismissListener still runs
        // through onDismiss.
        cancelButton.setOnClickListener { dismiss() }
        okButton.setOnClickListener {
            // The listener runs before dismiss so that the tab fragments still hold the user's
            // choices when they are read.
            onClickListener?.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    companion object {
        // Video, audio and text track types.
        val SUPPORTED_TRACK_TYPES: ImmutableList<Int> = ImmutableList.of(
            2,
            1,
            3
        )

        /**
         * The OK listener is a closure over the original trackSelectionParameters and the new
         * dialog. It builds on those parameters, so settings the dialog does not touch are kept.
         */
        fun create(
            titleId: Int,
            tracks: Tracks,
            trackSelectionParameters: TrackSelectionParameters,
            allowAdaptiveSelections: Boolean,
            allowMultipleOverrides: Boolean,
            trackSelectionListener: TrackSelectedListener,
            onDismissListener: DialogInterface.OnDismissListener?
        ): TrackSelectionDialogFragment {
            val trackSelectionDialog = TrackSelectionDialogFragment()
            trackSelectionDialog.populateTracks(
                tracks,
                trackSelectionParameters,
                titleId,
                allowAdaptiveSelections,
                allowMultipleOverrides,
                DialogInterface.OnClickListener { _, _ ->
                    val builder = trackSelectionParameters.buildUpon()
                    for (trackType in SUPPORTED_TRACK_TYPES) {
                        builder.setTrackTypeDisabled(trackType, trackSelectionDialog.isTrackTypeDisabled(trackType))
                        // Clearing the type first drops any override the user removed. Only the
                        // overrides the tab still holds are then added back.
                        builder.clearOverridesOfType(trackType)
                        for (override in trackSelectionDialog.getTrackOverrides(trackType).values) {
                            // The cast is needed because getTrackOverrides returns Map<*, *>.
                            builder.addOverride(override as TrackSelectionOverride)
                        }
                    }
                    trackSelectionListener.onTrackSelected(builder.build())
                },
                onDismissListener
            )
            return trackSelectionDialog
        }

        private fun titleOf(resources: Resources, trackType: Int): String {
            return when (trackType) {
                1 -> resources.getString(R.string.exo_track_selection_title_audio)
                2 -> resources.getString(R.string.exo_track_selection_title_video)
                3 -> resources.getString(R.string.exo_track_selection_title_text)
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Uses the same type filter as populateTracks, so it returns true exactly when the dialog
         * would get at least one tab.
         */
        fun hasSupportedTracks(tracks: Tracks): Boolean {
            for (groupInfo in tracks.groups) {
                if (SUPPORTED_TRACK_TYPES.contains(groupInfo.type)) {
                    return true
                }
            }
            return false
        }
    }
}
