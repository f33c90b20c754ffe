/*
 * Shows a bottom sheet listing six fixed time limits and reports the one the user taps.
 * newInstance puts the preselected index in the arguments and sets the listener on the instance.
 * onCreate reads that index back, and onViewCreated builds the list adapter with it. The adapter
 * reports a tap as an index, which the sheet pairs with its limit value before passing it on.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

class CommentTimeLimitSheet : BottomSheetDialogFragment() {

    companion object {

        fun newInstance(selectedIndex: Int, listener: SelectionListener<Pair<Int, Int>>): CommentTimeLimitSheet {

            // The listener, which a bundle can't hold, is handed in; a sheet that the system
            // recreates has none.
            return CommentTimeLimitSheet().apply {
                this.listener = listener
                Bundle().apply {
                    putInt("intent_index_selected_time_limit", selectedIndex)
                }.also { arguments = it }
            }
        }

    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding get() = _binding!!

    private var _binding: SheetTimeLimitBinding? = null
    private var listener: SelectionListener<Pair<Int, Int>>? = null
    /**
     * The position in this list is the index that is passed in and reported back, so index 2 pairs
     * with 45.
     */
    private val timeLimits = ArrayList<Int>().apply { addAll(arrayOf(15, 30, 45, 60, 180, 300)) }
    private lateinit var ctx: Context
    private lateinit var commentTimeLimitAdapter: TimingListAdapter
    private var selectedIndex: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // If the arguments or the key are missing, it falls back to index 0, the first limit (15).
        selectedIndex = arguments?.getInt("intent_index_selected_time_limit", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SheetTimeLimitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view's binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupCloseButton()

    }

    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener {
            dialog?.dismiss()
        }

    }

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            adapter = TimingListAdapter(ctx, selectedIndex, timeLimits, object : SelectionListener<Int> {
                override fun onItemSelected(index: Int) {
                    // Turns an adapter position into a (position, value) pair, so position 4 is
                    // sent as (4, 180); nothing is sent if no listener was handed in.
                    listener?.onItemSelected(Pair(index, timeLimits[index]))
                }
            }).also { localAdapter ->
                this@CommentTimeLimitSheet.commentTimeLimitAdapter = localAdapter
            }
        }

    }

}
