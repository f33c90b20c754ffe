package unnamed

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R
import noice.app.modules.onboarding.models.Country

/**
 * Phone number field of the mobile login: the selected country's flag and dialing code (a tap
 * there asks to change the country) beside the number input. text is the number typed, without
 * the dialing code; error shows under the input, null clears it.
 */
class CountryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val flagView = ImageView(context)

    private val countryView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.white))
        gravity = Gravity.CENTER_VERTICAL
    }

    /** The flag and the dialing code, tapped together. */
    private val countryBox = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(flagView, LayoutParams(resources.getDimensionPixelSize(R.dimen.dp24), resources.getDimensionPixelSize(R.dimen.dp16))
            .apply { marginEnd = resources.getDimensionPixelSize(R.dimen.dp8) })
        addView(countryView)
    }

    private val numberInput = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_PHONE
        setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    private val watchers = ArrayList<TextWatcher>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(countryBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(numberInput, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    val text: String
        get() = numberInput.text.toString().trim()

    var error: String?
        get() = numberInput.error?.toString()
        set(value) {
            numberInput.error = value
        }

    fun setCountry(country: Country?) {
        ImageLoader.loadImage(flagView, country?.flag)
        countryView.text = country?.dialingCode
    }

    fun setCountryChangeClick(onClick: () -> Unit) {
        countryBox.setOnClickListener { onClick() }
    }

    /** Calls [onChanged] after every change of the number. */
    fun addAfterTextChangedListener(onChanged: () -> Unit) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onChanged()
        }
        watchers.add(watcher)
        numberInput.addTextChangedListener(watcher)
    }

    /** Removes every listener added through [addAfterTextChangedListener]. */
    fun removeTextChangedListeners() {
        watchers.forEach { numberInput.removeTextChangedListener(it) }
        watchers.clear()
    }
}
