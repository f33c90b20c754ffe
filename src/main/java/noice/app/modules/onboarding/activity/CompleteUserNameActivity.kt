/*
 * Runs the onboarding step where the user picks a username, agrees to the terms and sends the name
 * to the server. Each edit clears the availability flag and posts the Debouncer. Its listener
 * checks length and characters locally, then asks the view model whether the name is free. That
 * answer sets isUserNameAvailable, which the submit button requires, together with a ticked terms
 * checkbox, before uploading the trimmed name. A successful upload stores the name on the saved
 * user and finishes with RESULT_OK; the back button finishes with RESULT_CANCELED.
 */
package noice.app.modules.onboarding.activity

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
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.view.isVisible

import noice.app.R
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.utils.PrefUtils

import unnamed.AppUtils
import unnamed.BaseActivity
import androidx.core.content.ContextCompat
import unnamed.CompleteUserNameBinding
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import unnamed.Debouncer
import unnamed.LowerCaseInputFilter
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody
import unnamed.ResourceStatus

class CompleteUserNameActivity : BaseActivity() {

    private lateinit var binding: CompleteUserNameBinding
    private val viewModel: OnBoardingViewModel by viewModels()
    /**
     * Submit gate: only a successful availability reply sets it to true; any non-empty edit,
     * showError and showNameDisclaimer (default argument) reset it to false.
     */
    private var isUserNameAvailable = false

    private val debouncer = Debouncer()

    /**
     * Allows lowercase letters, digits, underscore and dot; "john.doe_1" matches, "john doe" and
     * "a-b" do not. The `*` would accept an empty string, but the length check runs first.
     */
    private val usernameRegex = Regex("^[a-z0-9_.]*$")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CompleteUserNameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        binding.header.setBackClick {
            setResult(RESULT_CANCELED)
            finish()
        }

        // `+=` builds a new array that keeps any filters already on the field and appends the
        // lowercase one.
        binding.userNameEditText.filters += LowerCaseInputFilter()

        setupPrivacyText()
        setupTermsText()

        binding.submitButton.setOnClickListener {
            AppUtils.hideKeyboardForView(binding.submitButton)
            // Rejects blank input, or input of three characters or fewer, before the availability
            // flag is consulted.
            if (binding.userNameEditText.text.toString().trim().isEmpty() || binding.userNameEditText.text.toString().length <= 3) {
                Toast.makeText(this, getString(R.string.empty_user_name), Toast.LENGTH_LONG).show()
            } else if (!isUserNameAvailable) {
                // No toast here: the availability line already shows either the pending check or
                // the error, so the tap is ignored.
                return@setOnClickListener
            } else if (!binding.tncCheckBox.isChecked) {
                Toast.makeText(this, getString(R.string.tnc_acceptance), Toast.LENGTH_LONG).show()
            } else {
                submit()
            }
        }

        binding.userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removes the pending run on every change, so only the post from the last edit
                // remains queued.
                debouncer.handler.removeCallbacks(debouncer)
            }

            override fun afterTextChanged(s: Editable?) {
                // schedules the availability check for when typing pauses
                if (s.toString().isNotEmpty()) {
                    // Cleared at once so a name confirmed earlier cannot be submitted after it has
                    // been edited.
                    isUserNameAvailable = false
                    debouncer.lastInputTime = System.currentTimeMillis()
                    debouncer.handler.postDelayed(debouncer, debouncer.delay)
                } else {
                    // An empty field schedules no check and restores the disclaimer text, which
                    // also resets the flag to false.
                    showNameDisclaimer()
                }
            }
        })

        debouncer.setListener { result ->
            if (result) {
                val username = binding.userNameEditText.text.toString().trim()

                when {
                    // `4 until 16` means 4..15 on the trimmed name: "abc" fails, "abcd" passes and
                    // a 16-character name fails.
                    username.length !in 4 until 16 -> {
                        showError(getString(R.string.username_length_error))
                    }

                    !usernameRegex.matches(username) -> {
                        showError(getString(R.string.username_char_error))
                    }

                    else -> {
                        // Valid state, proceed
                        binding.progressBar.isVisible = true
                        // The icon is hidden and the progress bar shown while the request runs;
                        // checkUserNameAvailability reverses both when its reply arrives.
                        binding.statusIcon.isVisible = false
                        binding.availabilityText.setTextColor(
                            ContextCompat.getColor(this@CompleteUserNameActivity, R.color.whitish_grey)
                        )
                        binding.availabilityText.text =
                            getString(R.string.check_username_availability)
                        checkUserNameAvailability(binding.userNameEditText.text.toString().trim())
                    }
                }
            }
        }
    }

    private fun submit() {
        // Shown for the duration of the upload; the observer in uploadUserName hides it again
        // after success or failure.
        binding.errorView.showCustomLayout()
        // The name is sent trimmed, as it was validated, as a multipart form field named
        // "userName".
        val map = HashMap<String, RequestBody>()
        map["userName"] = binding.userNameEditText.text.toString().trim().toRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        uploadUserName(map)
    }

    private fun setupPrivacyText() {
        val privacyString = getString(R.string.privacy_policy_text)
        val spannablePrivacy = SpannableString(privacyString)
        // The offsets 32–50 are fixed character positions in the string resource, so the string
        // must be at least 50 characters long, and the colour and link cover whatever text falls
        // in that range.
        spannablePrivacy.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.dull_yellow)),
            32, 50,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickPrivacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyTermsActivity.launch(
                    this@CompleteUserNameActivity,
                    "TYPE_POLICY",
                    "Username_Completion"
                )
            }

            // Removes the default link underline that super applies, so only the colour span marks
            // the link.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.drawableState = null
            }
        }
        spannablePrivacy.setSpan(clickPrivacy, 32, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
        // highlight stops the tapped range from flashing a selection colour.
        binding.privacyPolicyText.highlightColor = Color.TRANSPARENT
        binding.privacyPolicyText.movementMethod = LinkMovementMethod.getInstance()
        binding.privacyPolicyText.text = spannablePrivacy
    }

    private fun setupTermsText() {
        val tncString = getString(R.string.accept_tnc)
        val spannableTnc = SpannableString(tncString)
        spannableTnc.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.dull_yellow)),
            19, 37,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickTnc = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyTermsActivity.launch(
                    this@CompleteUserNameActivity,
                    "TYPE_TERMS_AND_CONDITION",
                    "Username_Completion"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.drawableState = null
            }
        }
        // Unlike the privacy text, the terms link is also bold, over the same fixed range of 19–37
        // as its colour and click spans.
        spannableTnc.setSpan(StyleSpan(Typeface.BOLD), 19, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableTnc.setSpan(clickTnc, 19, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tncCheckBox.highlightColor = Color.TRANSPARENT
        binding.tncCheckBox.movementMethod = LinkMovementMethod.getInstance()
        binding.tncCheckBox.text = spannableTnc
    }

    /**
     * The parameter shadows the field, hence `this.`; the default argument false makes a plain
     * call also block submission.
     */
    private fun showNameDisclaimer(isUserNameAvailable: Boolean = false) {
        this.isUserNameAvailable = isUserNameAvailable
        binding.statusIcon.isVisible = false
        binding.progressBar.isVisible = false
        binding.availabilityText.text = getString(R.string.name_disclaimer)
    }

    /**
     * A null argument, as passed after a failed availability check, falls back to the generic "not
     * available" message.
     */
    private fun showError(errorString: String? = null) {
        isUserNameAvailable = false
        binding.availabilityText.setTextColor(ContextCompat.getColor(this, R.color.red))
        binding.availabilityText.text = errorString ?: getString(R.string.username_not_available)
        binding.statusIcon.setImageResource(R.drawable.ic_cross_red)
        binding.statusIcon.isVisible = true
    }

    private fun uploadUserName(map: HashMap<String, RequestBody>) {
        // Each submit observes a fresh result. It succeeds only when the status is SUCCESS and the
        // data is true; anything else shows the response message, or a fallback text when the
        // response is null.
        viewModel.uploadFile(null, map).observe(this) { res ->
            if (res?.status == ResourceStatus.SUCCESS && res.data == true) {
                // If no user is stored, the local copy is not updated, but the activity still
                // finishes with RESULT_OK.
                val user = PrefUtils.getUser()
                if (user != null) {
                    user.userName = binding.userNameEditText.text.toString().trim()
                    PrefUtils.saveUser(user)
                }
                setResult(RESULT_OK)
                finish()
            } else {
                Toast.makeText(this, res?.message ?: "Something went wrong!", Toast.LENGTH_LONG).show()
            }
            binding.errorView.hide()
        }
    }

    private fun checkUserNameAvailability(name: String) {
        // The reply is dropped if the field no longer holds the name that was checked, so a late
        // answer for "abcd" cannot mark "abcde" as available.
        viewModel.fetchByName(name).observe(this) { res ->
            if (binding.userNameEditText.text.toString().trim() != name) return@observe
            if (res?.status == ResourceStatus.SUCCESS && res.data == true) {
                isUserNameAvailable = true
                binding.availabilityText.setTextColor(ContextCompat.getColor(this, R.color.whitish_grey))
                binding.availabilityText.text = getString(R.string.username_available)
                binding.statusIcon.setImageResource(R.drawable.ic_tick_green)
            } else {
                showError()
            }
            // Runs for both outcomes, replacing the spinner with the tick or cross icon set above.
            binding.progressBar.isVisible = false
            binding.statusIcon.isVisible = true
        }
    }
}
