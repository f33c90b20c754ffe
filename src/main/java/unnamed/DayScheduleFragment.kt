/*
 * Shows one day's scheduled contents as a list sorted by start time. newInstance stores the day
 * under "Day", onCreate reads it back, and onViewCreated looks up that day in
 * PlaybackState.pendingItems. If the map, the day's entry or its list is missing or empty, no
 * adapter is set.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import noice.app.modules.podcast.model.Content

class DayScheduleFragment : Fragment() {
    private var day: String? = null
    private lateinit var binding: FragmentBinding
    private var adapter: ContentAdapter2? = null
    private lateinit var mContext: Context

    /**
     * Kept for building the adapter; onAttach runs before onViewCreated, so it is set by then.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        day = arguments?.getString("Day")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PlaybackState.pendingItems?.get(day)?.toMutableList()?.takeIf{ it.isNotEmpty()}?.let{ list ->
            val radioContents = list.sortedWith(StartTimeComparator()).toMutableList() as ArrayList<Content>
            adapter = ContentAdapter2(radioContents, mContext)
            binding.recyclerView.adapter = adapter
        }
    }

    // Orders contents by their schedule start time.
    class StartTimeComparator: Comparator<Content> {
        override fun compare(o1: Content, o2: Content): Int {
            // A missing start time is passed as an empty string, so where such items land depends
            // on what convertUtcTimeToLocal returns for it.
            return compareValues(DateFormatter.convertUtcTimeToLocal(o1.contentSchedule?.startTime ?: ""), DateFormatter.convertUtcTimeToLocal(o2.contentSchedule?.startTime ?: ""))
        }
    }
    companion object{
        fun newInstance( day: String): DayScheduleFragment= DayScheduleFragment().apply{
            arguments = Bundle().also {
                it.putString("Day" , day)
            }
        }
    }
}
