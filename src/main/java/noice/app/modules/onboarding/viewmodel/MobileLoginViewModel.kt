/*
 * Drives phone-number login. It keeps the country list, the selected country and the typed number,
 * formats them for display, and forwards OTP, login and user-detail calls to the onboarding
 * repository. Sending an OTP goes through reCaptchaHelper, which must be assigned first. A daily
 * attempt limit is kept in PrefUtils. Callers check isLoginAllowed before an attempt and call
 * recordLoginAttempt after it.
 */
package noice.app.modules.onboarding.viewmodel

import android.net.Network
import androidx.lifecycle.LiveData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import noice.app.modules.onboarding.models.Country
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.repository.CountryChooserRepository
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.utils.PrefUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.ReCaptchaHelper
import unnamed.CaptchaResponse
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.rest.Resource
import noice.app.model.user.User
import unnamed.OnResultListener
import androidx.lifecycle.liveData

class MobileLoginViewModel(
    private val repository: OnBoardingApiRepository,
    private val countryRepository: CountryChooserRepository
) : ViewModel() {

    /**
     * Must be set by the owner before sendOtp; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reCaptchaHelper: ReCaptchaHelper

    val countries = ArrayList<Country>()

    val selectedCountry = MutableLiveData<Country>()

    var mobileNumber: String = ""
    var loginChangeEvent: LoginChangeEvent? = null

    // Stores the attempt count together with the time of the latest attempt
    fun recordLoginAttempt() {
        val attempts = PrefUtils.loginAttempts
        PrefUtils.loginAttempts = if (attempts == null) {
            Pair(1, System.currentTimeMillis())
        } else {
            Pair(attempts.first + 1, System.currentTimeMillis())
        }
    }

    // Allows fewer than 3 attempts; the count is reset once a day has passed since the latest attempt
    fun isLoginAllowed(): Boolean {
        var attempts = PrefUtils.loginAttempts
        if (attempts != null) {
            // 86400000 ms is 24 hours. If the third attempt happened at time T, login stays
            // blocked until just after T plus one day, when the stored pair is cleared.
            val resetTime = attempts.second + 86400000
            if (System.currentTimeMillis() > resetTime) {
                attempts = null
                PrefUtils.loginAttempts = null
            }
        }
        // A missing pair counts as zero, so counts 0 to 2 are allowed and 3 or more are refused.
        return (attempts?.first ?: 0) < 3
    }

    fun sendOtp(source: String, completeListener: OnResultListener<CaptchaResponse.Result>) {
        reCaptchaHelper.execute(source, mobileNumber, completeListener)
    }

    fun cancelRequests() {
        repository.loadQueue()
    }


    fun getCountryList() =
        countryRepository.getCountries()

    /**
     * With no country selected, toString on the null gives the text null.
     */
    fun getDialingCodePrefix() = getSelectedCountry()?.dialingCode.toString()

    private fun getSelectedCountry(): Country? = selectedCountry.value

    /**
     * The block runs on the IO dispatcher once the LiveData is first observed and emits a single
     * fetched resource.
     */
    fun observeResource(url: String, network: Network? = null) =
        liveData(Dispatchers.IO) {
            val resource = repository.fetchUrl(url, network)
            this.emit(resource)
        }

    fun getFormattedMobile(): String {
        // Groups the digits in blocks of four
        var formattedMobile = mobileNumber.replace("....".toRegex(), "$0 ")
        // The regex adds a space after every full block, so a length that is a multiple of four
        // leaves a trailing space, which is removed here. For example, 81234567 becomes 8123 4567,
        // and with dialing code 62 the result is 62 8123 4567.
        formattedMobile = formattedMobile.trim()
        return "${getDialingCodePrefix()} $formattedMobile"
    }

    @Suppress("UNCHECKED_CAST")
    fun mobileLogin(method: String, request: MobileLoginRequest) =
        repository.mobileLoginRequest(method, request) as LiveData<Resource<BaseModel<OtpResponse?>?>?>

    @Suppress("UNCHECKED_CAST")
    fun login(request: LoginRequest, userEmail: String = "") =
        repository.loginUser(request, userEmail) as LiveData<Resource<LoginResponse?>?>

    @Suppress("UNCHECKED_CAST")
    fun loginWithMap(map: HashMap<String, Any>) =
        repository.getUserDetails(map) as LiveData<Resource<BaseModel<User?>?>?>
}
