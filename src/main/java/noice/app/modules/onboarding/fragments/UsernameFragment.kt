/*
 * Collects and checks a username during profile completion, sharing the result through an
 * activity-scoped view model. Edits flow through a text watcher into a debouncer, whose listener
 * runs local checks (length 4 to 15; lowercase letters, digits, underscore, dot). If those pass,
 * it asks the view model whether the name is free. The answer drives one of three visual states
 * and the isUsernameAvailable flag, which every non-empty edit resets to false. The continue
 * button reads that flag and the terms checkbox before storing the trimmed name in the view model
 * and emitting an update event.
 */
package noice.app.modules.onboarding.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import noice.app.R
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel
import noice.app.modules.profile.PolicyTermsActivity
import unnamed.AppUtils
import unnamed.BaseFragment
import androidx.core.content.ContextCompat
import unnamed.CustomSnackbar
import unnamed.Debouncer
import unnamed.FragmentUsernameBinding
import unnamed.LowerCaseInputFilter
import unnamed.ResourceStatus

class UsernameFragment : BaseFragment() {

    lateinit var binding: FragmentUsernameBinding
    lateinit var ctx: Context
    /**
     * True only after a lookup confirms the current text or the text equals the stored name; the
     * continue button requires it.
     */
    private var isUsernameAvailable = false
    private val completeProfileViewModel by activityViewModels<CompleteProfileViewModel>()
    private val debouncer = Debouncer()
    /**
     * Allows lowercase letters, digits, underscore and dot: "john.doe_1" matches, "jo-hn" does
     * not. Empty text also matches, but the length check runs first.
     */
    private val usernamePattern = Regex("^[a-z\\d_.]*$")

    companion object {}

    private fun setupViews() {
        if (completeProfileViewModel.name.isNotEmpty()) {
            // Set before the text watcher is attached, so prefilling starts no availability check.
            binding.username.setText(completeProfileViewModel.name)
        }

        binding.usernameLayout.isEndIconVisible = false
        setupTermsText()

        // Checks run only when the debouncer passes true. Order matters: a match with the stored
        // name counts as available with no request, then length, then characters. For example,
        // "abc" stops at the length check because 3 is outside 4..15.
        debouncer.setListener { availableToChangeName ->
            if (availableToChangeName) {
                val username = binding.username.text.toString().trim()

                if (username == completeProfileViewModel.name) {
                    applyUsernameAvailability(true)
                } else if (username.length !in 4..15) {
                    showError(getString(R.string.username_length_error))
                } else if (!username.matches(usernamePattern)) {
                    showError(getString(R.string.username_char_error))
                } else {
                    checkUsernameAvailability(binding.username.text.toString().trim())
                }
            }
        }

        binding.username.apply {
            // Appended to the existing filters rather than replacing them.
            filters += LowerCaseInputFilter()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each edit cancels any debouncer run begun by an earlier edit before
                    // afterTextChanged decides whether to start a new one.
                    debouncer.cancel()
                }

                override fun afterTextChanged(s: Editable?) {
                    // Non-empty text clears the flag and restarts the debouncer. Emptied text
                    // resets to the neutral look with the flag false.
                    if (s.toString().isNotEmpty()) {
                        isUsernameAvailable = false
                        debouncer.start()
                    } else {
                        applyUsernameAvailability(false)
                    }
                }
            })
        }

        // Checks run in order, and each failure returns early: blank text, a length of three or
        // less, an unconfirmed name (no message shown), then unchecked terms.
        binding.continueButton.setOnClickListener {
            if (binding.username.text.toString().trim().isEmpty()) {
                showError(getString(R.string.empty_user_name))
                return@setOnClickListener
            }
            if (binding.username.text.toString().length <= 3) {
                showError(getString(R.string.empty_user_name))
                return@setOnClickListener
            }
            if (!isUsernameAvailable) return@setOnClickListener

            if (!binding.termsCheckbox.isChecked) {
                CustomSnackbar.Builder().setParentView(binding.root).setText(getString(R.string.tnc_acceptance)).show()
                return@setOnClickListener
            }
            // The name is stored trimmed, as it was validated.
            completeProfileViewModel.name = binding.username.text.toString().trim()

            completeProfileViewModel.emitEvent("EVENT_UPDATE_DETAILS")
        }

        // Posted so focus is requested after the rest of this view setup has finished.
        binding.username.post {
            focusUsernameField()
        }
    }

    private fun focusUsernameField() {
        binding.username.requestFocus()
    }

    private fun setupTermsText() {
        val statement = getString(R.string.accept_tnc)
        val spannableString = SpannableString(statement)
        val termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels the pending click so tapping the link does not also toggle the checkbox.
                widget.cancelPendingInputEvents()
                PolicyTermsActivity.launch(
                    ctx,
                    "TYPE_TERMS_AND_CONDITION",
                    "Onboarding_Profile_Completion"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.drawableState = null
                ds.color = ContextCompat.getColor(ctx, R.color.white)
            }
        }

        spannableString.apply {
            // Offsets 19 to 37 are fixed indexes into the accept_tnc text. That string must be at
            // least 37 characters long, or setSpan throws.
            setSpan(StyleSpan(Typeface.BOLD), 19, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(termsSpan, 19, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.termsCheckbox.apply {
            highlightColor = Color.TRANSPARENT
            // LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight
            // hides the tint on tap.
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableString
        }
    }

    /**
     * Resets the field to its neutral look and sets the flag directly. It is used with true for
     * the unchanged stored name and with false for an emptied field.
     */
    private fun applyUsernameAvailability(isUserNameAvailable: Boolean) {
        this.isUsernameAvailable = isUserNameAvailable

        binding.progressBar.visibility = View.GONE
        binding.usernameLayout.isEndIconVisible = false
        binding.usernameLayout.error = null
        binding.usernameLayout.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.greyText1)))
        binding.usernameLayout.setHelperTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.neutral_grey)))
        binding.usernameLayout.helperText = null
    }

    /**
     * A null message falls back to the already-registered text, which is what a failed or negative
     * lookup shows.
     */
    private fun showError(message: String? = null) {
        this.isUsernameAvailable = false
        binding.progressBar.visibility = View.GONE
        binding.usernameLayout.error = message ?: getString(R.string.username_already_registered)
    }

    private fun checkUsernameAvailability(username: String) {
        applyValidatingState()
        val usernameAvailability = completeProfileViewModel.checkName(username)

        // Responses for text that has since changed are dropped: typing "alice" then "alicex"
        // ignores the answer for "alice". Only a SUCCESS resource with data true counts as
        // available; null, failure or false all show the default error.
        usernameAvailability.observe(this) { res ->
            if (binding.username.text.toString().trim() != username) return@observe
            if (res?.status == ResourceStatus.SUCCESS && res?.data == true) {
                applyAvailableState()
            } else {
                showError()
            }
        }
    }

    /**
     * Hides the keyboard and shows the green confirmation, setting the flag true so continue can
     * proceed.
     */
    fun applyAvailableState() {
        AppUtils.hideKeyboardForView(binding.username)
        isUsernameAvailable = true

        binding.progressBar.visibility = View.GONE
        binding.usernameLayout.error = null
        binding.usernameLayout.isEndIconVisible = true
        binding.usernameLayout.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.parrot_green)))
        binding.usernameLayout.setHelperTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.parrot_green)))
        binding.usernameLayout.helperText = getString(R.string.good_choise_of_username)
    }

    /**
     * Shown while a lookup is in flight. Clearing the flag here keeps continue blocked until the
     * answer arrives.
     */
    fun applyValidatingState() {
        isUsernameAvailable = false

        binding.progressBar.visibility = View.VISIBLE
        binding.usernameLayout.error = null
        binding.usernameLayout.isEndIconVisible = false
        binding.usernameLayout.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.greyText1)))
        binding.usernameLayout.setHelperTextColor(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.neutral_grey)))
        binding.usernameLayout.helperText = getString(R.string.validation_in_progress)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for colour lookups and for launching the terms screen. It is set before
        // onViewCreated, so setupViews can use it.
        this.ctx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUsernameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
