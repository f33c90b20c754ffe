/*
 * Shows a bottom-sheet dialog with two buttons, and either one dismisses it. The Android lifecycle
 * sets the order: onAttach stores the context, onCreate applies the sheet theme, onCreateView
 * inflates the binding, and onViewCreated wires the buttons, which needs the binding to exist
 * already.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

class BottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: Sheet2Binding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.fragmentContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, or the sheet theme is not applied.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Sheet2Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // dismissAllowingStateLoss still dismisses after the host state has been saved, where
        // dismiss would throw.
        binding.closeButton.setOnClickListener { dismissAllowingStateLoss() }
        binding.actionButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance(): BottomSheetFragment = BottomSheetFragment()
    }

    // Adds the sheet under the class name, ignoring the given tag
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.add(this, BottomSheetFragment::class.java.simpleName)
        // commit only schedules the transaction, so the sheet appears once the manager runs it.
        transaction.commit()
    }

    private lateinit var fragmentContext: Context
}
