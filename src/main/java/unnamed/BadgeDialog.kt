/*
 * Shows a bottom sheet describing one badge, chosen by the "BADGE_TYPE" argument that newInstance
 * stores. onCreate reads the type back from the arguments, onCreateView inflates the binding, and
 * onViewCreated wires the two buttons and fills the image and texts, so the binding is set before
 * any listener or content code touches it. The action button opens the VIP subscription flow for
 * the VIP badge, and both buttons dismiss the sheet.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

class BadgeDialog : BottomSheetDialogFragment() {

    private var context: Context? = null
    /**
     * Any value other than "VIP_BADGE" or "N_PLUS", this default included, shows the creator
     * badge.
     */
    private var badgeType = "POD_CASTER"
    private lateinit var binding: BadgeDialogBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // The type is read from the arguments rather than held alone, so a sheet recreated by the
        // system keeps its type. A missing argument falls back to "POD_CASTER".
        badgeType = this.arguments?.getString("BADGE_TYPE")?:"POD_CASTER"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = BadgeDialogBinding.inflate(layoutInflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindBadgeContent()
    }

    private fun bindClickListeners(){
        binding.actionButton.setOnClickListener{openProfilePage(it)}
        binding.closeButton.setOnClickListener{closeSheet(it)}
    }

    fun openProfilePage(v: View){
        // The subscription dialog is shown on the parent fragment manager before this sheet is
        // dismissed, so it outlives the sheet. This happens only for the VIP badge; other badge
        // types, whose button reads "okay", just close the sheet.
        if (badgeType == "VIP_BADGE") {
            VipSubscriptionPackageNoiceFragment.show(parentFragmentManager,null,"Profile_Page")
        }
        dismiss()
    }

    fun closeSheet(v: View){
        dismiss()
    }

    private fun bindBadgeContent(){
        // For example, "N_PLUS" gives the plus badge image, its title and text, and an okay
        // button. An unknown string such as "GUEST" lands in else.
        when(badgeType){
            "VIP_BADGE" ->{
                binding.badgeImage.setImageResource(R.drawable.vip_badge)
                binding.title.text = getString(R.string.loyalty_badge)
                binding.description.text = getString(R.string.loyalty_badge_desc)
                binding.actionButton.text = getString(R.string.start_subscription)
            }
            "N_PLUS" -> {
                binding.badgeImage.setImageResource(R.drawable.ic_n_plus_badge)
                binding.title.text = getString(R.string.noicemaker_plus)
                binding.description.text = getString(R.string.noice_maker_plus_text)
                binding.actionButton.text = getString(R.string.okay)
            }
            else->{
                binding.badgeImage.setImageResource(R.drawable.ic_creator_badge)
                binding.title.text = getString(R.string.noicemaker_badge)
                binding.description.text = getString(R.string.special_badge_for_noice_creator)
                binding.actionButton.text = getString(R.string.okay)
            }
        }
    }


    companion object {
        fun newInstance(badgeType: String = "POD_CASTER") = BadgeDialog().apply {
            arguments = Bundle().apply {
                putString("BADGE_TYPE", badgeType)
            }
        }
    }
}
