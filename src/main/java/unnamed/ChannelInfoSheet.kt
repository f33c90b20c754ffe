/*
 * Shows a channel's image, title, author line and episode and subscriber counts in a bottom sheet
 * that fills the screen height, with share and report actions. Lifecycle order matters: onAttach
 * stores the context, onCreate reads the arguments into the fields, onCreateView inflates the
 * layout and wires the buttons, and onViewCreated fills the views and registers a callback that
 * keeps the sheet expanded. A show listener then resizes the sheet to the display height. Both
 * share and report stop with a snackbar when there is no network connection.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.podcast.model.Channel

class ChannelInfoSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onAttach; any use before that throws because the property is lateinit.
     */
    lateinit var mContext: Context
    lateinit var binding: ChannelSheetBinding
    /**
     * Stays null when the "CHANNEL" argument is missing; every read uses safe calls, so the views
     * keep their layout defaults.
     */
    var channel: Channel? = null
    var entitySubType = ""
    var pageSource = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }


    /**
     * Each field is overwritten only when its key is present, so a missing key keeps the null or
     * empty default.
     */
    private fun readArguments() {
        if (arguments?.getParcelable<Channel>("CHANNEL") != null) {
            channel = arguments?.getParcelable("CHANNEL")
        }
        if (arguments?.getString("ENTITY_SUB_TYPE") != null) {
            entitySubType = arguments?.getString("ENTITY_SUB_TYPE").toString()
        }
        if (arguments?.getString("PAGE_SOURCE") != null) {
            pageSource = arguments?.getString("PAGE_SOURCE").toString()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Runs only once the dialog is shown, when the design_bottom_sheet view exists and can be
        // found.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            sizeSheetToScreen(bottomSheetDialog)
        }

        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChannelSheetBinding.inflate(inflater, container, false)
        bindViews()
        return binding.root
    }

    /**
     * Runs before populateViews, but channel is already set from onCreate, so the wrapper's label
     * is built now; a null channel gives "null menu" through the string template.
     */
    private fun bindViews() {
        binding.toolbar.setBackClick { closeSheet() }
        binding.shareButton.setOnClickListener { share(it) }

        binding.reportButton.setOnClickListener(
                ClickListenerWrapper({ report() }, "${channel?.type} menu")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        configureBottomSheet()
    }

    /**
     * The image loads only when size300 is non-empty, with size500 as the fallback; a non-empty
     * title fills both the title and the author line.
     */
    private fun populateViews() {
        if(channel?.imageMeta?.size300?.isNotEmpty() == true) {
            ImageLoader.loadImage(binding.channelImage, channel?.imageMeta?.size300,
            fallbackUrl = channel?.imageMeta?.size500)
        }

        if(channel?.title?.isNotEmpty() == true){
            binding.channelTitle.text = channel?.title
            binding.channelAuthor.text = mContext.getString(R.string.by_channel, channel?.title)
        }


        DateFormatter.parseIsoToMillis(channel?.data)

        // Each count falls back to 0 when any link in its chain is null; for example, contentCount
        // 12 with null aggregations gives "12 EPISODE · " followed by formatCount(0) and the
        // subscribers string.
        val episodeCount = channel?.meta?.contentCount?:0
        val subscriberCount = channel?.meta?.aggregations?.followers?:0
        binding.channelStats.text = "$episodeCount EPISODE · ${AppUtils.formatCount(subscriberCount)} ${getString(R.string.subscribers)}"
    }

    /**
     * Needs the fragment to be showing as a BottomSheetDialog, because the cast throws otherwise.
     */
    fun configureBottomSheet() {
        (dialog as BottomSheetDialog).also { sheet ->
            val bottomSheet =
                    sheet.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            BottomSheetBehavior.from(bottomSheet).apply {
                setHideable(false)
                addBottomSheetCallback(ExpandCallback(this))
            }
        }
    }

    private fun closeSheet() {
        dismiss()
    }

    // Stretch the sheet to the full screen height
    fun sizeSheetToScreen(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)

        val layoutParams = bottomSheet.layoutParams

        // The peek height below is set to this same value, so the collapsed state is as tall as
        // the expanded one.
        val windowHeight = AppUtils.getDisplayMetrics(mContext).heightPixels
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }


        behavior.setHideable(false)
        // Assigning the params back applies the new height, and requestLayout on the parent makes
        // it measure again.
        bottomSheet.layoutParams = layoutParams
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.setHideable(false)


        behavior.setPeekHeight(windowHeight)


        bottomSheet.parent.requestLayout()
    }

    private fun share(view: View) {
        // When offline, only the snackbar is shown and no share sheet opens.
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        val bundle =
                ShareBottomSheetFragment.newInstance(
                        channel,
                        false,
                        null
                )
        bundle.show(childFragmentManager, "share_menu")
    }

    private fun report() {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        // Always sends the fixed type "catalog"; the ENTITY_ID extra is null when the channel is
        // missing.
        mContext.startActivity(
                Intent(mContext, ReportActivity::class.java).apply {
                    putExtra("ENTITY_ID", channel?.id)
                    putExtra("ENTITY_TYPE", "catalog")
                }
        )
    }

    /**
     * Forces STATE_EXPANDED on every slide event, so a drag cannot move the sheet down; state
     * changes are ignored.
     */
    private class ExpandCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Prevent dragging
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }
    }

    companion object
}
