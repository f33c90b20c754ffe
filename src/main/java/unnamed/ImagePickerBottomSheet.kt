/*
 * Builds a two-row sheet in code. The gallery row starts the content picker through
 * galleryLauncher, and the remove row calls onRemove and closes the sheet at once. Both callbacks
 * reach the sheet only through newInstance.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * The cover-image choice: pick a picture from the device (handed to [onPicked]) or remove the
 * current one ([onRemove]). Either choice closes the sheet.
 */
class ImagePickerBottomSheet : BottomSheetDialogFragment() {

    /**
     * These are held only in fields and are not saved, so after recreation both are null and
     * either choice just closes the sheet.
     */
    private var onPicked: ((Uri) -> Unit)? = null
    private var onRemove: (() -> Unit)? = null

    /**
     * The launcher is registered during construction, since a fragment must register before it is
     * created. A cancelled pick returns a null uri, which hands nothing on but still closes the
     * sheet.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onPicked?.invoke(uri)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(onPicked: (Uri) -> Unit, onRemove: () -> Unit) = ImagePickerBottomSheet().apply {
            this.onPicked = onPicked
            this.onRemove = onRemove
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        // Local builder that gives both options the same padding, colour and vertical centring; a
        // click runs the given lambda.
        fun row(textRes: Int, onClick: () -> Unit) = TextView(ctx).apply {
            setText(textRes)
            setTextColor(ContextCompat.getColor(ctx, R.color.white))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick() }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.black))
            // The sheet stays open while the picker is up; it is dismissed in galleryLauncher's
            // result callback.
            addView(row(R.string.choose_from_gallery) { ImageLoader.launchImagePicker(galleryLauncher) })
            addView(row(R.string.remove_photo) {
                onRemove?.invoke()
                dismissAllowingStateLoss()
            })
        }
    }
}
