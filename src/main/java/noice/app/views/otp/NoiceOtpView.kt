/*
 * A four-field one-time-code input built on a FrameLayout. The constructor only inflates the
 * layout, so a caller must still invoke bindListeners for focus to move between fields and for the
 * focused field to get a white border. Setting error switches every field to the error background
 * and shows the message; setting it to null restores the normal look. getOtpValue reads the fields
 * back, and setOtp fills them and then reports the combined text to the completion listener.
 */
package noice.app.views.otp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R
import androidx.core.content.ContextCompat
import unnamed.OtpViewBinding
import unnamed.OtpCompletionListener
import unnamed.OtpKeyListener
import unnamed.OtpTextWatcher

class NoiceOtpView : FrameLayout {
  /**
   * Assigned in inflateBinding, which the constructor runs before anything else; the error setter
   * and every drawable lookup depend on it.
   */
  lateinit var ctx: Context
  lateinit var binding: OtpViewBinding
  private var completionListener: OtpCompletionListener? = null

  var error: String? = null
    set(value) {
      // Null clears the error state: all four backgrounds go back to the normal drawable and the
      // message is hidden.
      if (value == null) {
        binding.editText1.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item)
        binding.editText2.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item)
        binding.editText3.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item)
        binding.editText4.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item)
        binding.errorText.text = ""
        binding.errorText.visibility = View.GONE
      } else {
        binding.editText1.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item_error)
        binding.editText2.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item_error)
        binding.editText3.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item_error)
        binding.editText4.background = ContextCompat.getDrawable(ctx, R.drawable.bg_otp_item_error)
        binding.errorText.text = value
        binding.errorText.visibility = View.VISIBLE
      }
      // Stored only after the views are updated, so the getter returns the last value applied.
      field = value
    }

  /**
   * Two-argument constructor, the form used when the view is inflated from XML.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflateBinding(context)
  }

  fun inflateBinding(context: Context) {
    this.ctx = context
    layoutParams = LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    )
    // Inflated with attachToRoot false and then added explicitly on the next line, so the root is
    // attached exactly once.
    binding = OtpViewBinding.inflate(LayoutInflater.from(ctx), this, false)
    addView(binding.root)
  }

  // Moves focus forward on input and back on delete between the four digit fields.
  fun bindListeners() {
    binding.editText1.addTextChangedListener(OtpTextWatcher(binding.editText1, binding.editText2))
    binding.editText2.addTextChangedListener(OtpTextWatcher(binding.editText2, binding.editText3))
    binding.editText3.addTextChangedListener(OtpTextWatcher(binding.editText3, binding.editText4))
    // The last field has no following field to move focus to.
    binding.editText4.addTextChangedListener(OtpTextWatcher(binding.editText4, null))

    // The first field has no earlier field to step back to on delete.
    binding.editText1.setOnKeyListener(OtpKeyListener(binding.editText1, null))
    binding.editText2.setOnKeyListener(OtpKeyListener(binding.editText2, binding.editText1))
    binding.editText3.setOnKeyListener(OtpKeyListener(binding.editText3, binding.editText2))
    binding.editText4.setOnKeyListener(OtpKeyListener(binding.editText4, binding.editText3))

    binding.editText1.onFocusChangeListener = FocusBorderListener()
    binding.editText2.onFocusChangeListener = FocusBorderListener()
    binding.editText3.onFocusChangeListener = FocusBorderListener()
    binding.editText4.onFocusChangeListener = FocusBorderListener()
  }

  // Returns the full code only when all four fields are filled, otherwise an empty string.
  fun getOtpValue(): String {
    // For example, fields holding "1", "2", "" and "4" fail this check and return "".
    return if (binding.editText1.text.toString().isNotEmpty() &&
        binding.editText2.text.toString().isNotEmpty() &&
        binding.editText3.text.toString().isNotEmpty() &&
        binding.editText4.text.toString().isNotEmpty()
    ) {
      val builder = StringBuilder()
      builder.append(binding.editText1.text)
      builder.append(binding.editText2.text)
      builder.append(binding.editText3.text)
      builder.append(binding.editText4.text)
      builder.toString()
    } else {
      ""
    }
  }

  // Spreads the characters of the given code over the four fields.
  fun setOtp(value: String) {
    // For "1234", split("") yields an empty string at each end plus the four digits, and the
    // filter keeps only ["1","2","3","4"]. A non-empty value needs at least four characters; any
    // beyond the fourth are ignored. An empty value clears all four fields.
    val split = if (value.isNotEmpty()) value.split("").filter { i -> i.isNotEmpty() } else emptyList()
    binding.editText1.setText(if (value.isNotEmpty()) split[0] else "")
    binding.editText2.setText(if (value.isNotEmpty()) split[1] else "")
    binding.editText3.setText(if (value.isNotEmpty()) split[2] else "")
    binding.editText4.setText(if (value.isNotEmpty()) split[3] else "")
    // Called even when the fields were just cleared; setOtp("") reports "".
    completionListener?.onOtpEntered("${binding.editText1.text}${binding.editText2.text}${binding.editText3.text}${binding.editText4.text}")
  }

  fun setOtpCompletionListener(otpCompletionListener: OtpCompletionListener?) {
    completionListener = otpCompletionListener
  }

  /**
   * Nested rather than inner, so it takes its context from the view that changed focus and does
   * nothing if that view is null.
   */
  class FocusBorderListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
      val context = v?.context ?: return
      if (hasFocus) {
        // Gaining focus replaces whatever background the field had, including the error one, and
        // losing focus restores the normal background rather than the error one.
        v.background =
            ContextCompat.getDrawable(context, R.drawable.bg_otp_item_white_border)
      } else {
        v.background = ContextCompat.getDrawable(context, R.drawable.bg_otp_item)
      }
    }
  }
}
