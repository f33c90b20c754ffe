package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Watches one digit field of the OTP input: once a digit is typed in [current], focus moves on to
 * [next] (the last field has none).
 */
class OtpTextWatcher(private val current: EditText, private val next: EditText?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length == 1 && current.hasFocus()) {
            next?.requestFocus()
        }
    }
}
