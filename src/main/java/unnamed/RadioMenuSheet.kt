/*
 * Bottom sheet with two actions for the radio playing in the player. onCreate styles the sheet and
 * reads the radio from the arguments once; the share action checks for a connection and opens
 * ShareBottomSheetFragment as a child, while the page action posts an event with the radio's
 * catalog id and closes the sheet.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

/**
 * The player's "more" menu for a radio stream (BasePlayerActivity.showMoreMenu): share the radio,
 * or open its radio page. The radio comes in the "RADIO" argument.
 */
class RadioMenuSheet : BottomSheetDialogFragment() {

    private var radio: ExoNotificationData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // A missing argument bundle or a "RADIO" entry of another type leaves radio null; both
        // actions still run then, passing null on.
        radio = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("RADIO", ExoNotificationData::class.java)
            else it.getParcelable<Parcelable>("RADIO") as? ExoNotificationData
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.radio_menu_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvRadioShare).setOnClickListener { onShareClick() }
        view.findViewById<View>(R.id.tvRadioChannel).setOnClickListener { onChannelClick() }
    }

    private fun onShareClick() {
        if (!NetworkUtils.isConnected(requireContext())) {
            AppUtils.showSnackbar(requireView(), getString(R.string.this_action_requires_internet))
            return
        }
        // Shown through childFragmentManager, so the share sheet is owned by this sheet rather
        // than the activity.
        ShareBottomSheetFragment
            .newInstance(radio, true, null, _isFromMediaPlayer = true)
            .show(childFragmentManager, "share_menu")
    }

    private fun onChannelClick() {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_RADIO_PAGE", radio?.catalogId, "Radio_Media_Player"))
        dismiss()
    }
}
