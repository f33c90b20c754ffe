/*
 * Shows a bottom sheet listing Cast routes from the shared list in CastManager, so the user can
 * connect to one or disconnect the current one. onCreate fills that list from MediaRouter routes
 * that carry a CastDevice and subscribes to CastManager events. onCreateView picks the connected
 * or searching layout and builds a ten-second timeout. onViewCreated then binds the adapter and
 * starts the timeout only when no device is known. Later UPDATED events redraw the list and
 * UNSELECTED closes the sheet.
 */
package noice.app.exoplayer.cast

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.cast.CastDevice
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BundleUtils
import unnamed.CastDevicesAdapter
import unnamed.CastDevicesDialogBinding
import androidx.mediarouter.media.MediaRouter as CastRoute
import unnamed.isFalse
import unnamed.isZero
import unnamed.setVisibleOrGone

class CastDevicesDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The flag goes under the "IS_CAST" key of the arguments Bundle, which the framework
         * restores when it recreates the fragment.
         */
        fun newInstance(isCast: Boolean): CastDevicesDialog {
            val fragment = CastDevicesDialog()
            val args = Bundle()
            args.putBoolean("IS_CAST", isCast)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreate and used for selecting, unselecting and naming the current route.
     */
    private var mediaRouter: CastRoute? = null
    /**
     * Assigned in onAttach, which runs before onCreate and onCreateView, so both can read it.
     */
    private lateinit var ctx: Context
    private var adapter: CastDevicesAdapter? = null
    /**
     * Built in onCreateView and started in onViewCreated only when the route list is empty.
     */
    private lateinit var timeoutTimer: CountDownTimer
    private lateinit var binding: CastDevicesDialogBinding

    /**
     * Runs from the show listener, because the sheet frame exists only once the dialog is shown.
     */
    private fun setupBottomSheet(di: DialogInterface) {
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        )

        if (bottomSheet != null) {
            val wrapBottomSheet = (bottomSheet.parent) as CoordinatorLayout
            val behavior = BottomSheetBehavior.from<View>(bottomSheet)
            // A non-hideable sheet cannot be dragged closed, so it closes only through the close
            // button or an UNSELECTED event.
            behavior.setHideable(false)
            behavior.setPeekHeight(AppUtils.getPeekHeight(ctx))
            // Requests layout above the coordinator so that the new peek height is applied.
            wrapBottomSheet.parent.requestLayout()
        }
    }

    private fun onDisconnectClick(view: View) {
        // Does nothing when no session is connected; the sheet closes once CastManager reports
        // UNSELECTED.
        if (CastManager.isConnected()) {
            mediaRouter?.unselect(1)
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment's normal style, so the look comes from the theme alone.
        setStyle(0, R.style.AppBottomSheetDialogTheme)
        mediaRouter = CastRoute.getInstance(ctx)
        val availableRoutes = mediaRouter?.routes
        // Only collect Cast-capable routes when none are known yet
        if (CastManager.getRoutes().isEmpty() && availableRoutes != null) {
            // A route whose extras hold no CastDevice is skipped, and the contains check keeps a
            // route from being added twice.
            availableRoutes.forEach { routeInfo ->
                val ci = CastDevice.getFromBundle(routeInfo.extras)
                if (ci != null) {
                    if (CastManager.getRoutes().contains(routeInfo).isFalse()) {
                        CastManager.getRoutes().add(routeInfo)
                    }
                }
            }
        }
        CastManager.collectEvents(this) { sessionEvent ->
            when (sessionEvent.event) {
                CastManager.CastEventType.UNSELECTED -> {
                    dismissAllowingStateLoss()
                }
                CastManager.CastEventType.UPDATED -> {
                    // While connected the list is hidden, so UPDATED changes nothing on screen.
                    if (CastManager.isConnected().isFalse()) {
                        adapter?.notifyDataSetChanged()
                        if (CastManager.getRoutes().isEmpty() && adapter?.itemCount.isZero()) {
                            binding.emptyView.setVisibleOrGone(true)
                            binding.rvList.setVisibleOrGone(false)
                        } else if (binding.emptyView.visibility == View.VISIBLE) {
                            binding.emptyView.setVisibleOrGone(false)
                            binding.rvList.setVisibleOrGone(true)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState)).apply {
            // Sets up the sheet each time the dialog is shown.
            setOnShowListener { dialog: DialogInterface ->
                setupBottomSheet(dialog)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CastDevicesDialogBinding.inflate(inflater, container, false)
        // Connected: shows the disconnect title and action and the selected route's name, and
        // hides the list and spinner.
        if (CastManager.isConnected()) {
            binding.txtTitle.text = ctx.getString(R.string.disconnect_cast_title)
            binding.learnMore.setVisibleOrGone(true)
            binding.learnMore.text = ctx.getString(R.string.disconnect_device)
            binding.txtDevice.setVisibleOrGone(true)
            binding.rvList.setVisibleOrGone(false)
            binding.pb.setVisibleOrGone(false)
            binding.txtDevice.text = mediaRouter?.selectedRoute?.name
        } else {
            binding.pb.setVisibleOrGone(true)
            binding.rvList.setVisibleOrGone(true)
        }
        binding.emptyView.setVisibleOrGone(false)
        binding.learnMore.setOnClickListener { onDisconnectClick(it) }
        binding.btnClose.setOnClickListener { onCloseClick(it) }
        // Shows the empty state when no device has been found before the timeout
        timeoutTimer = object : CountDownTimer(10_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                cancel()
                // If a route arrived before the timeout, the list stays up and only the empty view
                // is hidden.
                if (CastManager.getRoutes().isEmpty() && adapter?.itemCount.isZero()) {
                    binding.emptyView.setVisibleOrGone(true)
                    binding.rvList.setVisibleOrGone(false)
                    binding.pb.setVisibleOrGone(false)
                } else {
                    binding.emptyView.setVisibleOrGone(false)
                }
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops onFinish from touching the binding after the fragment is destroyed.
        timeoutTimer.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter wraps CastManager.getRoutes() itself, so notifyDataSetChanged shows later
        // additions to that list.
        adapter = CastDevicesAdapter(CastManager.getRoutes()) {
            //connect to device
            binding.pb.setVisibleOrGone(true)
            // After a tap the sheet stays open in a connecting state with the disconnect action
            // visible.
            binding.txtTitle.text = (ctx.getText(R.string.connecting_cast))
            mediaRouter?.selectRoute(it)
            binding.rvList.setVisibleOrGone(false)
            binding.learnMore.setVisibleOrGone(true)
        }
        binding.rvList.adapter = adapter
        // The spinner shows only while no route is known.
        binding.pb.setVisibleOrGone(CastManager.getRoutes().isEmpty())
        binding.emptyView.setVisibleOrGone(false)
        // With no routes yet, the timeout decides when to show the empty view; otherwise the
        // number of known devices is logged once.
        if (CastManager.getRoutes().isEmpty() && adapter?.itemCount.isZero()) {
            timeoutTimer.start()
        } else {
            val bundle = Bundle()
            BundleUtils.putInt(bundle, "total_device_cast", CastManager.getRoutes().size)
            AnalyticsLogger.logEvent("cast_device_list", bundle)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment with a plain add-and-commit transaction under the given tag instead of
        // the superclass's show.
        manager.beginTransaction().add(this, tag).commit()
    }
}
