/*
 * Reads the picked picture once, when the view is built, and keeps its centred square in cropped.
 * onSave then compresses that same bitmap into a new cache file, calls the callback and dismisses.
 * The square shown on screen is exactly the one that gets saved. uri and callback reach the dialog
 * only through newInstance.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import noice.app.R

/**
 * Shows the picked picture cut to a centred square; on save the square is written as a JPEG in the
 * cache and handed to [callback] (null when the picture can't be read). Closing hands nothing on.
 */
class ImageCropDialog : DialogFragment() {

    /**
     * These are plain fields rather than fragment arguments, so a dialog recreated by the system
     * starts with all three null, which is what onCreate checks.
     */
    private var uri: Uri? = null
    private var callback: ((File?) -> Unit)? = null
    private var cropped: Bitmap? = null

    companion object {
        fun newInstance(uri: Uri, callback: (File?) -> Unit) = ImageCropDialog().apply {
            this.uri = uri
            this.callback = callback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog rebuilt by the system has lost its picture and receiver, so it closes itself.
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        // cropped stays null when uri is null or the stream decodes to no bitmap. The ImageView
        // then shows nothing, and saving hands null to the callback.
        cropped = uri?.let { source ->
            ctx.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
        }?.let { bitmap ->
            val side = min(bitmap.width, bitmap.height)
            // Example: a 1200x800 picture gives side 800 and offsets (200, 0), so the square spans
            // x 200 to 1000 and the full height.
            Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.black))
            setPadding(padding, padding, padding, padding)
            addView(ImageView(ctx).apply {
                adjustViewBounds = true
                setImageBitmap(cropped)
            })
            addView(TextView(ctx).apply {
                setText(R.string.simpan)
                setTextColor(ContextCompat.getColor(ctx, R.color.white))
                setPadding(padding, padding, padding, padding)
                setOnClickListener { onSave() }
            })
        }
    }

    private fun onSave() {
        // The file name carries the current time in milliseconds, so each save writes a fresh file
        // instead of overwriting an earlier cover. JPEG quality is 90 of 100.
        val file = cropped?.let { bitmap ->
            File(requireContext().cacheDir, "cover_${System.currentTimeMillis()}.jpg").also { out ->
                FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        // The callback runs before the dismiss, while the fragment is still attached.
        callback?.invoke(file)
        dismissAllowingStateLoss()
    }
}
