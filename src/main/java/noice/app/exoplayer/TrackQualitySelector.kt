/*
 * Builds the list of audio tracks that carry a positive bitrate, ordered from lowest to highest,
 * and picks one from the stored download quality preference. The chosen track becomes a
 * TrackSelectionOverride in the shared overrides map. applyTrackInfo turns that map into new
 * DefaultTrackSelector parameters and hands them to the listener. Because selection runs at the
 * end of init, the listener may be called during construction, before the caller holds the
 * instance.
 */
package noice.app.exoplayer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.TrackSelectionView
import com.google.common.collect.ImmutableList
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import noice.app.enums.DownloadQuality
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import java.util.ArrayList
import java.util.Comparator

class TrackQualitySelector
  (
    trackGroups: ImmutableList<Tracks.Group>,
    val allowMultiSelect: Boolean,
    val trackSelectorParameters: DefaultTrackSelector.Parameters,
    val listener: TrackSelectionDialogFragment.TrackSelectedListener
) {
  private val overrides: MutableMap<TrackGroup, TrackSelectionOverride>
  private val trackInfos: ArrayList<TrackInfo>

  init {
    overrides = mutableMapOf()
    trackInfos = ArrayList()
    overrides.clear()
    // Starts from the selector's current overrides, keeping only those for groups present in
    // trackGroups.
    overrides.putAll(TrackSelectionView.filterOverrides(trackSelectorParameters.overrides, trackGroups, allowMultiSelect))
    for (i in trackGroups.indices) {
      val trackGroup = trackGroups[i]
      if (trackGroup.type == C.TRACK_TYPE_AUDIO) {
        for (j in 0 until trackGroup.length) {
          val format = trackGroup.getTrackFormat(j)
          // Tracks with an unknown or zero bitrate are left out, so they are never offered as a
          // quality.
          if (format.bitrate > 0) {
            trackInfos.add(TrackInfo(trackGroup, j))
          }
        }
      }
    }
    // sort bitrate for low - medium- high quality options
    if (trackInfos.size > 1) {
      // Ascending order puts the lowest bitrate at index 0; for example, 128000, 64000, 320000
      // becomes 64000, 128000, 320000.
      trackInfos.sortWith(BitrateComparator())
    }

    //quality is selected based on user preference
    selectDefaultQuality()

  }

  /** Returns the current overrides for audio tracks, or an empty map for other track types.  */
  fun getOverrides(type: @C.TrackType Int): Map<TrackGroup, TrackSelectionOverride> {
    return if (type == C.TRACK_TYPE_AUDIO) this.overrides else emptyMap()

  }

  /** Selects the given track and reports the resulting parameters to the listener.  */
  fun applyTrackInfo(trackInfo: TrackInfo) {
    val trackGroup = trackInfo.getTrackGroup().mediaTrackGroup
    val trackIndex = trackInfo.getTrackIndex()
    // In single-select mode the new choice replaces every earlier override instead of adding to
    // them.
    if (!allowMultiSelect && !overrides.isNullOrEmpty()) {
      overrides.clear()
    }

    overrides.put(trackGroup, TrackSelectionOverride(trackGroup, ImmutableList.of(trackIndex)))

    val parametersBuilder = trackSelectorParameters.buildUpon()
    val supportedTrackTypes: List<Int> = TrackSelectionDialogFragment.SUPPORTED_TRACK_TYPES
    for (j in supportedTrackTypes.indices) {
      val trackType = supportedTrackTypes[j]
      // apply track selection for each supported track type
      parametersBuilder.setTrackTypeDisabled(trackType, false)
      // Each supported type is re-enabled and its overrides are rebuilt from getOverrides, so
      // types other than audio end up with none.
      parametersBuilder.clearOverridesOfType(trackType)
      for (override in getOverrides(trackType).values) {
        parametersBuilder.addOverride(override)
      }
    }
    listener.onTrackSelected(parametersBuilder.build())
  }

  class TrackInfo(private val trackGroup: Tracks.Group, private val trackIndex: Int) {

    fun getTrackGroup(): Tracks.Group {
      return trackGroup
    }

    fun getTrackIndex(): Int {
      return trackIndex
    }

    fun getTrackFormat(): Format {
      return trackGroup.getTrackFormat(trackIndex)
    }

    fun getBitrate(): Int {
      return getTrackFormat().bitrate
    }
  }

  /** Compares two track infos by their bitrate.  */
  class BitrateComparator() : Comparator<TrackInfo> {

    override fun compare(o1: TrackInfo?, o2: TrackInfo?): Int {
      // A null argument throws NullPointerException.
      return compareValues(o1!!.getBitrate(), o2!!.getBitrate())
    }
  }

  // Maps LOW, MEDIUM and HIGH to indices 0, 1 and 2. When an index is not accepted by
  // AppUtils.isValidIndex, it steps down to the next lower index that is, and finally to 0. A null
  // or unrecognised preference applies nothing, and the listener is not called.
  fun selectDefaultQuality() {
    val preselectedQuality: String? = PrefUtils.downloadQuality

    if (preselectedQuality.equals(DownloadQuality.LOW.value)) {
      if (trackInfos.isNotEmpty()) {
        applyTrackInfo(trackInfos.get(0))
      }
    } else if (preselectedQuality.equals(DownloadQuality.MEDIUM.value)) {
      if (AppUtils.isValidIndex(trackInfos, 1)) {
        applyTrackInfo(trackInfos.get(1))
      } else if (trackInfos.isNotEmpty()) {
        applyTrackInfo(trackInfos[0])
      }
    } else if (preselectedQuality.equals(DownloadQuality.HIGH.value)) {
      if (AppUtils.isValidIndex(trackInfos, 2)) {
        applyTrackInfo(trackInfos[2])
      } else if (AppUtils.isValidIndex(trackInfos, 1)) {
        applyTrackInfo(trackInfos[1])
      } else if (trackInfos.isNotEmpty()) {
        applyTrackInfo(trackInfos[0])
      }
    }
  }
}
