package unnamed

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

/**
 * Delete in an empty digit field of the OTP input goes back to [previous] and clears it (the first
 * field has none). Other keys are left to the field.
 */
class OtpKeyListener(private val current: EditText, private val previous: EditText?) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN &&
            current.text.isNullOrEmpty() && previous != null
        ) {
            previous.setText("")
            previous.requestFocus()
            return true
        }
        return false
    }
}
