/*
 * Shows a confirmation dialog whose texts, button color, layout variant and loader behavior come
 * from an arguments Bundle that the nested builder fills. onCreate reads the arguments into
 * fields, onCreateView inflates the binding, and onViewCreated wires clicks and copies the fields
 * into views. The alternate buttons forward to the legacy ones, so both layouts share one click
 * path to the listener. onStart makes the window full width with a transparent inset background.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.R

internal class AppBottomSheet : DialogFragment() {

    private lateinit var binding: ConfirmDialogBinding
    private lateinit var ctx: Context

    /**
     * The listener is held only by this instance and not in the arguments, so a fragment the
     * system recreates has none until setListener is called again.
     */
    private var listener: SelectionListener<Boolean>? = null

    var useNewDesign: Boolean = false
    var showLoaderOnPositiveClick: Boolean = false
    var title: String = ""
    var message: String = ""
    var positiveButtonText: String = ""
    var negativeButtonText: String = ""
    var negativeButtonColor: Int = R.color.dull_yellow

    private fun bindListeners() {
        // Only one container is shown, but the click handlers are attached to the buttons of both.
        if (useNewDesign) {
            binding.newDesignContainer.visibility = View.VISIBLE
            binding.legacyContainer.visibility = View.GONE
        } else {
            binding.newDesignContainer.visibility = View.GONE
            binding.legacyContainer.visibility = View.VISIBLE
        }

        binding.positiveButton.setOnClickListener {
            onPositiveClick(it)
        }

        binding.negativeButton.setOnClickListener {
            onNegativeClick(it)
        }

        binding.altPositiveButton.setOnClickListener {
            onAltPositiveClick(it)
        }

        binding.altNegativeButton.setOnClickListener {
            onAltNegativeClick(it)
        }

    }

    private fun onPositiveClick(view: View) {
        // With the loader enabled, the dialog stays open with dimmed buttons and the caller must
        // dismiss it, for example through the instance that show returns. The listener is notified
        // in both cases.
        if (showLoaderOnPositiveClick) {
            binding.positiveButton.alpha = 0.5f
            binding.altPositiveButton.alpha = 0.5f
            binding.loaderView.visibility = View.VISIBLE
            binding.loaderText.visibility = View.VISIBLE
        } else {
            dismiss()
        }
        // Both buttons report true to onItemSelected; only the second onItemClicked argument, 88
        // here and 99 for negative, tells them apart.
        listener?.onItemClicked(true, 88)
        listener?.onItemSelected(true)
    }

    private fun onNegativeClick(view: View) {
        dismiss()
        listener?.onItemClicked(true, 99)
        listener?.onItemSelected(true)
    }

    private fun onAltPositiveClick(view: View) {
        // performClick runs the positive handler, so the loader and listener behave the same in
        // both designs.
        binding.positiveButton.performClick()
    }

    private fun onAltNegativeClick(view: View) {
        binding.negativeButton.performClick()
    }

    private fun populateViews() {
        binding.titleView.text = title
        binding.messageView.text = message
        binding.positiveButton.text = positiveButtonText
        binding.altPositiveButton.text = positiveButtonText
        binding.negativeButton.text = negativeButtonText
        binding.altNegativeButton.text = negativeButtonText
        // negativeButtonColor is a color resource id resolved here; the alternate negative button
        // keeps its own color.
        binding.negativeButton.setTextColor(ContextCompat.getColor(ctx, negativeButtonColor))
    }

    fun setListener(listener: SelectionListener<Boolean>?) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.useNewDesign = arguments?.getBoolean("USE_NEW_DESIGN") ?: false
        this.title = arguments?.getString("TITLE", "") ?: ""
        this.message = arguments?.getString("MESSAGE", "") ?: ""
        // The resource default applies only when the key is missing. When there is no arguments
        // Bundle at all, the elvis gives an empty string, so the button label is blank.
        this.positiveButtonText = arguments?.getString(
            "POSITIVE_BUTTON_TEXT",
            ctx.getString(R.string.yes_delete)
        ) ?: ""
        this.negativeButtonText = arguments?.getString(
            "NEGATIVE_BUTTON_TEXT",
            ctx.getString(R.string.not)
        ) ?: ""
        this.negativeButtonColor = arguments?.getInt(
            "NEGATIVE_BUTTON_COLOR",
            R.color.dull_yellow
        ) ?: R.color.dull_yellow
        this.showLoaderOnPositiveClick = arguments?.getBoolean(
            "SHOW_LOADER_ON_POSITIVE_CLICK",
            false
        ) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Any teardown of the view also dismisses the dialog. The state-loss variant avoids the
        // exception a plain dismiss throws once state has been saved.
        dismissAllowingStateLoss()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. The R.dimen.dp16 inset leaves a transparent margin
        // around the content on every side.
        dialog?.window?.apply {
            setBackgroundDrawable(
                InsetDrawable(
                    ColorDrawable(Color.TRANSPARENT),
                    ctx.resources.getDimensionPixelSize(R.dimen.dp16)
                )
            )
        }
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        populateViews()
    }

    /**
     * Stores options as Bundle entries under the keys onCreate reads; any option left unset falls
     * back to the defaults there.
     */
    internal class AppBottomSheetBuilder {

        private var listener: SelectionListener<Boolean>? = null

        private val args = Bundle()

        fun setListener(listener: SelectionListener<Boolean>): AppBottomSheetBuilder {
            this.listener = listener
            return this
        }

        fun setUseNewDesign(newDesign: Boolean): AppBottomSheetBuilder {
            args.putBoolean("USE_NEW_DESIGN", newDesign)
            return this
        }

        fun setMessage(message: String): AppBottomSheetBuilder {
            args.putString("MESSAGE", message)
            return this
        }

        fun setTitle(title: String): AppBottomSheetBuilder {
            args.putString("TITLE", title)
            return this
        }

        fun setPositiveButtonText(text: String): AppBottomSheetBuilder {
            args.putString("POSITIVE_BUTTON_TEXT", text)
            return this
        }

        fun setNegativeButtonText(text: String): AppBottomSheetBuilder {
            args.putString("NEGATIVE_BUTTON_TEXT", text)
            return this
        }

        fun setNegativeButtonColor(color: Int): AppBottomSheetBuilder {
            args.putInt("NEGATIVE_BUTTON_COLOR", color)
            return this
        }

        fun setShowLoaderOnPositiveClick(showLoaderOnPositiveClick: Boolean): AppBottomSheetBuilder {
            args.putBoolean("SHOW_LOADER_ON_POSITIVE_CLICK", showLoaderOnPositiveClick)
            return this
        }

        /**
         * Arguments are attached before the add so that onCreate can read them. commit is
         * asynchronous, so the returned sheet is not created yet. Every sheet this builder shows
         * receives the same Bundle object.
         */
        fun show(manager: FragmentManager): AppBottomSheet {
            val bottomSheet = AppBottomSheet()
            bottomSheet.arguments = args
            bottomSheet.setListener(listener)
            manager.beginTransaction().apply {
                add(bottomSheet, AppBottomSheet::class.java.simpleName)
                commit()
            }
            return bottomSheet
        }

        companion object
    }

    companion object
}
