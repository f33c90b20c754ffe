/*
 * Collects a phone number, checks it with libphonenumber against the selected country's region,
 * and routes on a valid continue click. The country list, selected country, entered number and OTP
 * request live in the activity-scoped MobileLoginViewModel, so they outlive this view and are
 * shared across the activity's fragments. Typing validates quietly; only a click shows snackbars,
 * may send an OTP first, and navigates.
 */
package noice.app.modules.onboarding.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.i18n.phonenumbers.PhoneNumberUtil
import noice.app.R
import unnamed.MobileNumberBinding
import noice.app.model.eventbus.EventMessage
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import unnamed.AppUtils
import unnamed.CustomSnackbar
import org.greenrobot.eventbus.EventBus
import noice.app.utils.ExperimentUtils
import unnamed.ResourceStatus
import unnamed.isTrue
import unnamed.BaseFragment
import unnamed.AnalyticsLogger

/**
 * Onboarding screen where the user enters a mobile number.
 * A valid number and a click on continue lead to the OTP or SNA screen, see [MobileNumberFragmentDirections].
 */
class MobileNumberFragment : BaseFragment() {

    private lateinit var binding: MobileNumberBinding
    private val viewModel: MobileLoginViewModel by activityViewModels()
    private var fragmentContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MobileNumberBinding.inflate(inflater, container, false)
        val bundle = Bundle()
        bundle.putString("screen_name", "Onboarding_PhoneNumber_Input")
        bundle.putString("previousScreen", "Onboarding_Welcome_Page")
        AnalyticsLogger.logEvent("screen_view", bundle)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the listener added in onResume so listeners don't pile up over repeated
        // resume cycles.
        binding.countryEditText.removeTextChangedListeners()
    }

    override fun onResume() {
        super.onResume()
        binding.countryEditText.addAfterTextChangedListener {
            // False keeps typing quiet, so only the inline error changes.
            validateNumber(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCountries()
        bindCountries()
    }

    private fun bindCountries() {
        // Tied to the view lifecycle, so a rebuilt view receives the current value and a country
        // picked elsewhere shows up in the field.
        viewModel.selectedCountry.observe(viewLifecycleOwner) { binding.countryEditText.setCountry(it) }
        binding.continueButton.setOnClickListener { validateNumber(true) }
        binding.countryEditText.setCountryChangeClick {
            navigate(MobileNumberFragmentDirections.navigateToCountryChooser())
        }
    }

    private fun showSnackbar(message: String) {
        CustomSnackbar.Builder()
            .setParentView(binding.root)
            .setText(message)
            .show()
    }

    fun loadCountries() {
        // The list is loaded once per view model. Skipping here also keeps a country already
        // chosen from being reset to the default when the view is rebuilt.
        if (viewModel.countries.isNotEmpty()) return
        viewModel.getCountryList()?.observe(viewLifecycleOwner) { resource ->
            if (resource?.status != ResourceStatus.SUCCESS) return@observe
            val data = resource.data
            if (data.isNullOrEmpty()) return@observe
            val allCountries = data.filter { it.supported == true }
                .sortedBy { it.order }

            viewModel.countries.clear()
            viewModel.countries.addAll(allCountries)
            // Picks the entry flagged default. With none flagged, the first after sorting is
            // flagged and selected; for example, supported B (order 1) and A (order 2) with no
            // flag make B the default.
            var default = allCountries.find { it.default == true }
            if (default == null) {
                default = allCountries[0]
                default.default = true
            }
            viewModel.selectedCountry.value = default
        }
    }

    fun navigate(direction: NavDirections) {
        findNavController().run {
            // Acts only while this screen is current, so a double tap or a late OTP callback
            // doesn't fire the action from another destination, where the NavController would
            // reject it.
            if (currentDestination?.id == R.id.navigationMobileNumber)
                navigate(direction)
        }
    }

    fun proceedWithNumberFrom(number: String, captchaToken: String? = null) {
        EventBus.getDefault().post(EventMessage(null, 121))
        AppUtils.hideKeyboardForView(binding.countryEditText)
        viewModel.mobileNumber = number

        val variant = ExperimentUtils.getVariant("login-on-sna-journey", "off")
        // SNA is used only when the experiment variant, which defaults to off, is on and the
        // selected country has snaSupported set to true. Every other case goes to OTP.
        if (variant?.`is`("on").isTrue() && viewModel.selectedCountry.value?.snaSupported == true)
            navigate(MobileNumberFragmentDirections.navigateToSna(captchaToken))
        else
            navigate(MobileNumberFragmentDirections.navigateToOtp(captchaToken))
    }

    fun validateNumber(isClick: Boolean) {
        val numberInput = binding.countryEditText.text
        if (numberInput.isEmpty()) {
            if (isClick) showSnackbar(getString(R.string.please_fill_mobile_number_first))
            binding.countryEditText.error = getString(R.string.mobile_numer_is_required)
            return
        }

        // Validate number format.
        val isCorrectNumberFormat = try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // The selected country's id is the default region. With none selected, only numbers
            // starting with + can parse, and any parse failure counts as an invalid format.
            phoneUtil.isValidNumber(phoneUtil.parse(numberInput, viewModel.selectedCountry.value?.id))
        } catch (exp: Exception) {
            exp.printStackTrace()
            false
        }
        if (!isCorrectNumberFormat) {
            if (isClick) showSnackbar(getString(R.string.make_sure_format))
            binding.countryEditText.error = getString(R.string.mobile_number_formate_error)
            return
        }

        binding.countryEditText.error = null
        // On click, proceed directly when login is allowed, else send the OTP request first.
        if (!isClick) return
        if (!viewModel.isLoginAllowed()) {
            // Navigation happens only on success, with the token from the event. Any message is
            // shown whether or not the request succeeded.
            viewModel.sendOtp("phoneNumberPage") { event ->
                if (event.isSuccess()) proceedWithNumberFrom(numberInput, event.getToken())
                if (!event.getMessage().isNullOrEmpty()) showSnackbar(event.getMessage()!!)
            }
        } else {
            // No OTP request is sent here, so the target screen gets a null captchaToken.
            proceedWithNumberFrom(numberInput)
        }
    }
}
