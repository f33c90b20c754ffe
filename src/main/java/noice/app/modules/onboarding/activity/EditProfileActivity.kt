/*
 * Drives a profile-completion form. It fills name, username, birth year, bio, gender, photo and
 * location from the stored or freshly fetched User, validates them, and uploads only the changed
 * fields as multipart parts. Username edits are debounced and checked locally for format, then
 * checked for availability through the view model. Location text is debounced into a paged search
 * that fills a suggestion list, and the device's geocoded area can pick a match on its own. The
 * flags isUsernameAvailable and suppressLocationSearch are shared by text watchers, network
 * observers and click handlers, so code that writes the location text must set
 * suppressLocationSearch first. A successful upload stores the user and posts it on EventBus
 * before finishing.
 */
package noice.app.modules.onboarding.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import com.appsflyer.AppsFlyerLib
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.modules.onboarding.models.Address
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.utils.PrefUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AddressAdapter
import unnamed.AnalyticsLogger
import unnamed.AnalyticsEvents
import androidx.fragment.app.DialogFragment
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.Debouncer
import unnamed.DeviceLocationTracker
import unnamed.EditProfileBinding
import unnamed.ImageLoader
import unnamed.LowerCaseInputFilter
import unnamed.ResourceStatus
import unnamed.SelectionListener

class EditProfileActivity : BaseActivity(), DeviceLocationTracker.Callback {

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the result
     * API requires. The picked Uri is decoded asynchronously, and photoBitmap and photoUri are set
     * together once the loader emits. submitProfile sends a photo only when photoBitmap is
     * non-null.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        ImageLoader.loadUriBitmap(this, uri).observe(this) { bitmap ->
            photoBitmap = bitmap
            photoUri = uri
        }
    }
    private lateinit var binding: EditProfileBinding
    /**
     * lateinit: it is assigned only on the location-permission paths. startLocationUpdates or
     * stopLocationUpdates called before that throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceLocationTracker: DeviceLocationTracker

    /**
     * Dismissed in onDestroy if it is still added.
     */
    var dialogFragment: DialogFragment? = null

    /**
     * Read from PrefUtils in loadExtras and replaced by the fetched profile when absent.
     * submitProfile edits it in place before uploading.
     */
    private var user: User? = null
    private var photoBitmap: Bitmap? = null
    private var photoUri: Uri? = null
    private var adapter: AddressAdapter? = null
    /**
     * One-shot flag that the location watcher consumes on its next change.
     */
    private var suppressLocationSearch: Boolean = false

    var isGuestLoginFlow = false
    /**
     * True only after the server confirms the typed name, or when the name equals the stored
     * username. Any non-empty edit clears it, and submit refuses a changed username while it is
     * false.
     */
    private var isUsernameAvailable = false

    // ---------------------------------------------------------------------------------------------

    private val viewModel: OnBoardingViewModel by viewModels()

    // ---------------------------------------------------------------------------------------------

    private val locationResults = ArrayList<Address>()

    // ---------------------------------------------------------------------------------------------

    private var locationId = ""

    /**
     * Each Debouncer is posted as a Runnable on its own handler. Every keystroke removes the
     * pending post and posts it again, so only the last edit within delay reaches the listener set
     * at the end of setupViews.
     */
    private val usernameDebouncer = Debouncer()
    private val locationDebouncer = Debouncer()

    // ---------------------------------------------------------------------------------------------

    private val usernamePattern = Regex("^[a-z0-9_.]*$")

    // ---------------------------------------------------------------------------------------------

    private var sourceScreen = ""
    /**
     * Shared by every searchLocations call, which clears it first, so only the latest query's
     * parameters are sent.
     */
    private val queryParams = HashMap<String, Any>()
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view work and unregistered in onDestroy, so onMessageEvent is
        // delivered for the whole lifetime of the screen.
        EventBus.getDefault().register(this)
        binding = EditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before the null check below, because loadExtras is what reads the cached user.
        loadExtras()
        setBackClickHandler()
        // Without a cached user, the overlay covers the form while the profile loads. setupViews
        // runs only after a successful fetch, so a failed fetch shows the error, whose retry
        // fetches again.
        if (user == null) {
            binding.errorView.showDefaultError()
            binding.errorView.setOnReturnClick { binding.errorView.showProgress(); fetchUserProfile() }
            fetchUserProfile()
        } else {
            setupViews()
        }

        // log events
        val params = bundleOf(
            "screen_name" to "Onboarding_Profile_Completion",
            "previousScreen" to sourceScreen
        )
        AnalyticsLogger.logEvent("screen_view", params)
    }

    // ---------------------------------------------------------------------------------------------

    override fun onDestroy() {
        // dismissAllowingStateLoss is used because state may already be saved by the time
        // onDestroy runs, and a plain dismiss can then throw IllegalStateException.
        if (dialogFragment?.isAdded == true) {
            dialogFragment?.dismissAllowingStateLoss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // ---------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Only event code 123 is handled, and it hides the location spinner; other codes are
        // ignored.
        if (event.eventCode == 123) {
            this.binding.locationProgress.setVisibility(View.GONE)
        }
    }

    // ---------------------------------------------------------------------------------------------

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            7612 -> {
                // Goes on only when the first permission is READ_EXTERNAL_STORAGE and it was
                // granted; a denial does nothing.
                if (permissions.isNotEmpty() && permissions[0] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ImageLoader.launchImagePicker(galleryLauncher)
                    }
                }
            }

            7613 -> {
                if (grantResults.isNotEmpty()) {
                    // Checks both the grant result and the live permission state before building
                    // the tracker.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // A new tracker is built for each grant. The field is cleared before
                        // updates start, so old text does not stay while the device location
                        // resolves.
                        deviceLocationTracker = DeviceLocationTracker(this, this, settingsLauncher)

                        this.binding.locationEditText.text?.clear()
                        deviceLocationTracker.startLocationUpdates()
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Extras override the defaults only when present. A missing IS_GUEST_LOGIN_FLOW keeps false,
     * and a missing or null SOURCE_SCREEN keeps an empty string.
     */
    private fun loadExtras() {
        user = PrefUtils.getUser()

        if (intent.hasExtra("IS_GUEST_LOGIN_FLOW"))
            isGuestLoginFlow = intent.getBooleanExtra("IS_GUEST_LOGIN_FLOW", false)

        if (intent.hasExtra("SOURCE_SCREEN"))
            sourceScreen = intent.getStringExtra("SOURCE_SCREEN") ?: ""
    }

    private fun fetchUserProfile() {
        // Asks for the profile with listeningTime off and the userActions and artist entities
        // included. Only a SUCCESS carrying a non-null user stores it in PrefUtils and builds the
        // form.
        val map = HashMap<String, Any>()
        map["listeningTime"] = "false"
        map["includeEntities"] = "userActions|artist"
        viewModel.getUserProfile(map).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS && resource.data?.data != null) {
                user = resource.data?.data
                PrefUtils.saveUser(user)
                setupViews()
            }
            // A finished fetch removes the overlay once the user is loaded; else it shows the error
            // with its retry.
            if (resource?.status != ResourceStatus.LOADING) {
                if (user != null) binding.errorView.hide() else binding.errorView.showError(resource?.message.orEmpty(), true)
            }
        }
    }


    /**
     * Copies the user into the form. setupViews calls this before it attaches its text watchers,
     * so these setText calls reach no watcher, and the location flag set here stays pending until
     * the first later location edit.
     */
    fun populateFields() {
        this.binding.fullNameEditText.setText(user?.displayName)
        // With no stored username the field stays editable and is capped at 15 characters, in line
        // with the 4 to 15 range that valid enforces. An existing username is locked and counted
        // as available.
        if (user?.userName.isNullOrEmpty()) {
            this.binding.nameDisclaimerText.visibility = View.VISIBLE
            this.binding.userNameEditText.filters = this.binding.userNameEditText.filters + InputFilter.LengthFilter(15)
        } else {
            AppUtils.disableTextField(this.binding.userNameInputLayout)
            isUsernameAvailable = true
            this.binding.userNameEditText.setText(user?.userName ?: "")
            this.binding.nameDisclaimerText.visibility = View.GONE
        }

        this.binding.dobEditText.setText(user?.dob)
        this.binding.bioEditText.setText(user?.bio)

        ImageLoader
            .loadBitmapWithFallback(
                this,
                user?.originalImage
            )
            .observe(this) { bitmap ->
                ImageLoader.setBitmap(this.binding.photoImage, bitmap, true)
            }

        // Any non-empty gender other than "male" (case-insensitive) checks the female button. An
        // empty gender leaves both buttons unchecked.
        if (!user?.gender.isNullOrEmpty()) {
            if (user?.gender.equals(
                    "male",
                    true
                )
            ) {
                this.binding.maleRadioButton.isChecked = true
            } else {
                this.binding.femaleRadioButton.isChecked = true
            }
        }

        user?.location?.let {
            suppressLocationSearch = true
            // Shown as "city, state" with its id kept, so submitProfile sends this location unless
            // another one is picked.
            this.binding.locationEditText.setText("${it.city}, ${it.state}")
            locationId = user?.location?.id ?: ""
        }
    }


    /**
     * Runs when the settings screen returns RESULT_OK, and activity is always this here.
     * deviceLocationTracker must already be assigned.
     */
    private fun onSettingsReturned(activity: EditProfileActivity) {
        binding.locationProgress.visibility = View.VISIBLE
        deviceLocationTracker.startLocationUpdates()

        activity.binding.locationEditText.text?.clear()
    }
    // ---------------------------------------------------------------------------------------------

    private fun setupViews() {
        populateFields()

        // += builds a new filter array, so the lowercase filter goes after any LengthFilter that
        // populateFields added.
        binding.userNameEditText.filters += LowerCaseInputFilter()

        // Numeric keyboard for the birth year; the submit checks read its first four characters.
        binding.dobEditText.inputType = InputType.TYPE_CLASS_NUMBER

        setupPrivacyPolicyText()

        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(this, R.drawable.devider)!!
        )
        binding.locationRecycler.addItemDecoration(dividerItemDecoration)

        // listeners
        binding.locationButton.setOnClickListener {
            handleLocationPermission()
        }

        binding.photoButton.setOnClickListener {
            ImageLoader.launchImagePicker(galleryLauncher)
        }

        // no selection actions (copy/paste) on the year field
        binding.dobEditText.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

            override fun onDestroyActionMode(mode: ActionMode?) {}
        }

        binding.genderRadioGroup.setOnCheckedChangeListener { g, _ ->
            AppUtils.hideKeyboardForView(g)
        }

        // Checks run in order, and the first failure stops the submit: name, then username empty
        // or too short (more than three untrimmed characters required), then availability, then
        // birth year. A changed username not yet confirmed available returns with no toast, since
        // the indicator from valid already shows its state.
        binding.submitButton.setOnClickListener {
            AppUtils.hideKeyboardForView(it)

            if (binding.fullNameEditText.text.toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.empty_full_name), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (binding.userNameEditText.text.toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.empty_user_name), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (binding.userNameEditText.text.toString().length <= 3) {
                Toast.makeText(this, getString(R.string.empty_user_name), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if ((!isUsernameAvailable) && binding.userNameEditText.text.toString()
                    .trim() != user?.userName
            ) {
                return@setOnClickListener
            }
            if (binding.dobEditText.text.toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.empty_year_of_birth), Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener

            } else {
                // The year needs at least four characters, and its first four read as a number
                // must lie between 1901 and the current calendar year. For example "12345" is read
                // as 1234 and rejected with year_lower_than_limit.
                if (binding.dobEditText.text.toString().length < 4) {
                    Toast.makeText(
                        this,
                        getString(R.string.empty_year_of_birth),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                if (binding.dobEditText.text.toString().take(4).toInt() > currentYear) {
                    Toast.makeText(
                        this,
                        getString(R.string.year_bigger_than_current_year),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                } else if (binding.dobEditText.text.toString().take(4).toInt() < 1901) {
                    Toast.makeText(
                        this,
                        getString(R.string.year_lower_than_limit),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener
                }
            }
            submitProfile()
        }

        // Picking a suggestion hides the list, keeps its id for submitProfile, and writes "city,
        // state" with the flag set so that text starts no new search. The cursor then moves to the
        // end.
        adapter = AddressAdapter(this, locationResults, object : SelectionListener<Address> {
            override fun onItemSelected(data: Address) {
                binding.locationResults.visibility = View.GONE
                suppressLocationSearch = true

                locationId = data.id

                val location = "${data.city}, ${data.state}"
                binding.locationEditText.setText(location)
                binding.locationEditText.setSelection(binding.locationEditText.text.toString().length)

                locationResults.clear()
                adapter?.notifyDataSetChanged()
            }
        })
        binding.locationRecycler.adapter = adapter
        binding.locationEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels the pending search on every change, so only the last edit within the
                // delay posts one.
                locationDebouncer.handler.removeCallbacks(locationDebouncer)
            }

            override fun afterTextChanged(s: Editable) {
                // Text set in code (a picked suggestion, the device or saved location) skips its one
                // search; the flag is reset here, once it has.
                val suppressed = suppressLocationSearch
                suppressLocationSearch = false
                // An emptied field hides the list and the spinner, drops old results and leaves
                // the flag set for the next change.
                if( s.isEmpty()) {
                    binding.locationResults.visibility = View.GONE
                    binding.locationProgress.visibility = View.GONE

                    binding.locationEditText.text?.clear()
                    suppressLocationSearch = true
                    locationResults.clear()
                }
                // Text under three characters never searches. For example typing "Ba" posts
                // nothing, while "Ban" posts a debounced search.
                if (suppressed || suppressLocationSearch || s.isEmpty() || s.length < 3) {
                    return
                }
                locationDebouncer.lastInputTime = System.currentTimeMillis()
                locationDebouncer.handler.postDelayed(locationDebouncer, locationDebouncer.delay)
            }
        })

        binding.userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                usernameDebouncer.handler.removeCallbacks(usernameDebouncer)
            }

            override fun afterTextChanged(s: Editable?) {
                // Non-empty text marks the name unconfirmed until valid and the server answer. An
                // emptied field restores the hint with availability false.
                if (!s.toString().isNullOrEmpty()) {
                    isUsernameAvailable = false
                    usernameDebouncer.lastInputTime = System.currentTimeMillis()
                    usernameDebouncer.handler.postDelayed(usernameDebouncer, usernameDebouncer.delay)
                } else {
                    setUsernameAvailable()
                }
            }
        })

        // The debounced value is not used here; onLocationSearched reads the field itself.
        locationDebouncer.setListener { value ->
                onLocationSearched()
        }

        // valid gets the Debouncer's value and acts only when it is true.
        usernameDebouncer.setListener { value ->
                valid(value)
        }
    }

    // ---------------------------------------------------------------------------------------------

    private fun valid(on: Boolean) {
        // Local checks run before any network call. The unchanged stored name is accepted at once;
        // otherwise the trimmed length must be 4 to 15 and the characters must match
        // usernamePattern. Example: "abc" fails on length, "Ab_cd" fails the pattern, and "ab_cd"
        // shows the checking text and calls checkUsernameAvailability.
        if (!on) return

        val username = binding.userNameEditText.text.toString().trim()
        if (username == user?.userName) {
            setUsernameAvailable(true)
            return
        }

        if (username.length <= 3 || username.length >= 16) {
            val errorMessage = if (username.length <= 3) {
                getString(R.string.username_length_error)
            } else {
                getString(R.string.username_length_error)
            }
            showUsernameError(errorMessage)
            return
        }

        if (!usernamePattern.matches(username)) {
            showUsernameError(getString(R.string.username_char_error))
            return
        }

        binding.usernameProgress.visibility = View.VISIBLE
        binding.usernameCheckIcon.visibility = View.GONE
        binding.nameDisclaimerText.setTextColor(
            ContextCompat.getColor(this@EditProfileActivity, R.color.whitish_grey)
        )
        binding.nameDisclaimerText.text = getString(R.string.check_username_availability)

        checkUsernameAvailability(binding.userNameEditText.text.toString().trim())
    }

    /**
     * Marks the name unavailable and shows a red cross. A null error shows the generic
     * not-available text.
     */
    private fun showUsernameError(error: String? = null) {
        isUsernameAvailable = false
        binding.nameDisclaimerText.setTextColor(
            ContextCompat.getColor(this@EditProfileActivity, R.color.red)
        )
        binding.nameDisclaimerText.text = error ?: getString(R.string.username_not_available)
        binding.usernameCheckIcon.setImageResource(R.drawable.ic_cross_red)
        binding.usernameCheckIcon.visibility = View.VISIBLE
    }

    /**
     * Hides the progress and the icon and restores the disclaimer hint. The default false applies
     * when the field is emptied; true is passed only for the stored name.
     */
    private fun setUsernameAvailable(isAvailable: Boolean = false) {
        isUsernameAvailable = isAvailable
        binding.usernameProgress.visibility = View.GONE
        binding.usernameCheckIcon.visibility = View.GONE
        binding.nameDisclaimerText.text = getString(R.string.name_disclaimer)
    }

    /**
     * Responses for a name no longer in the field are dropped, so a slow reply cannot mark newer
     * text. Availability needs SUCCESS with data exactly true; any other emission goes through
     * showUsernameError.
     */
    private fun checkUsernameAvailability(username: String) {
        viewModel.fetchByName(username).observe(this) { resource ->
            if (binding.userNameEditText.text.toString().trim() != username) return@observe
            if (resource?.status == ResourceStatus.SUCCESS && true == resource.data) {
                isUsernameAvailable = true
                binding.nameDisclaimerText.setTextColor(
                    ContextCompat.getColor(this, R.color.whitish_grey)
                )
                binding.nameDisclaimerText.text = getString(R.string.username_available)
                binding.usernameCheckIcon.setImageResource(R.drawable.ic_tick_green)
            } else {
                showUsernameError()
            }
            binding.usernameProgress.visibility = View.GONE
            binding.usernameCheckIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Colors and links characters 32 to 49 of privacy_policy_text, since end index 50 is
     * exclusive. The string must be at least 50 characters long or setSpan throws
     * IndexOutOfBoundsException, and each translation must keep the link text in that range.
     */
    private fun setupPrivacyPolicyText() {
        val privacyText = getString(R.string.privacy_policy_text)
        val spannableString = SpannableString(privacyText)

        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.dull_yellow)
            ), 32, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Clickable span that opens the privacy policy
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyTermsActivity.launch(
                    this@EditProfileActivity,
                    "TYPE_POLICY",
                    "Onboarding_Profile_Completion"
                )
            }

            // No underline and no pressed-state drawing for the link
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.drawableState = null
            }

        }, 32, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // hides the color it would otherwise draw on tap.
        binding.privacyPolicyText.highlightColor = Color.TRANSPARENT
        binding.privacyPolicyText.movementMethod = LinkMovementMethod.getInstance()
        binding.privacyPolicyText.text = spannableString
    }

    fun setBackClickHandler() {
        // Toolbar back goes through onBackPressed, so it behaves like system back.
        binding.toolbar.setBackClick { goBack() }
    }

    // ---------------------------------------------------------------------------------------------

    private fun goBack() {
        onBackPressed()
    }

    // ---------------------------------------------------------------------------------------------

    private fun onLocationSearched() {
        // Debounced calls always search the current trimmed text, not the text at posting time.
        val query = binding.locationEditText.text.toString().trim()
        searchLocations(query)
    }

    // ---------------------------------------------------------------------------------------------

    fun searchLocations(query: String) {
        // Asks for page 1 with up to 25 matches. An empty query is the device-location path: the
        // first Address whose state equals adminArea ignoring case, or whose city appears inside
        // subAdminArea, fills the field and locationId without showing the list. A non-empty query
        // replaces the suggestion list. An empty or non-collection result hides the list and shows
        // a snackbar.
        queryParams.clear()
        queryParams["q"] = query
        queryParams["page"] = 1
        queryParams["limit"] = 25


        viewModel.updatePreferences(queryParams).observe(this) { resource ->
            if (resource?.status == ResourceStatus.LOADING) return@observe
            binding.locationProgress.visibility = View.GONE

            if (resource?.data is Collection<*> && (resource.data as Collection<*>).isNotEmpty()) {
                if (query.isEmpty()) {
                    (resource.data as List<Any>).filterIsInstance<Address>().firstOrNull {
                        it.state.equals(
                            adminArea,
                            true
                        ) || subAdminArea.contains(it.city, true)
                    }
                        ?.let {
                            // No flag is set here. resetLocationSearch set it just before this
                            // search, so this text starts no search unless another edit came
                            // first.
                            binding.locationEditText.setText("${it.city}, ${it.state}")
                            locationId = it.id
                            Log.d("locationId - ", locationId)
                        }
                } else {
                    binding.locationResults.visibility = View.VISIBLE
                    locationResults.clear()
                    locationResults.addAll(resource.data as Collection<Address>)
                }
            } else {
                binding.locationResults.visibility = View.GONE
                locationResults.clear()
                AppUtils.showSnackbarInActivity(
                    this,
                    "Lokasimu nggak terdaftar di database kami.",
                    null
                )
            }
            // Runs on every finished result, so the RecyclerView shows the cleared or refilled
            // list.
            adapter?.notifyDataSetChanged()
        }
    }

    // ---------------------------------------------------------------------------------------------

    private var adminArea = ""
    private var subAdminArea = ""

    /**
     * Tracker callbacks; runOnUiThread lets them change views from whatever thread they are called
     * on.
     */
    override fun hideLoading() {
        runOnUiThread {
            this.binding.locationProgress.visibility = View.GONE
        }
    }

    override fun showLoading() {
        runOnUiThread {
            this.binding.locationProgress.visibility = View.VISIBLE
        }
    }

    /**
     * Stops updates on the first non-empty batch. It then takes adminArea and subAdminArea from
     * the highest-indexed result, out of at most three, that has both non-empty. Example: with
     * three results where index 2 lacks subAdminArea and index 1 has both, index 1 is used. A
     * batch of four or more changes neither field.
     */
    override fun onAddressesFetched(results: List<android.location.Address>?) {
        if (!results.isNullOrEmpty()) {
            deviceLocationTracker.stopLocationUpdates()

            if (results.size == 3) {
                val resultAdminArea = results[2].adminArea
                val resultSubAdminArea = results[2].subAdminArea


                if (resultAdminArea.isNullOrEmpty() || resultSubAdminArea.isNullOrEmpty()) {
                    if (results[1].adminArea.isNullOrEmpty() || results[1].subAdminArea.isNullOrEmpty()) {
                        if (results[0].adminArea.isNullOrEmpty() || results[0].subAdminArea.isNullOrEmpty()) {
                        } else {
                            adminArea = results[0].adminArea
                            subAdminArea = results[0].subAdminArea
                        }
                    } else {
                        adminArea = results[1].adminArea
                        subAdminArea = results[1].subAdminArea
                    }
                } else {
                    adminArea = resultAdminArea
                    subAdminArea = resultSubAdminArea
                }

            } else if (results.size == 2) {
                val resultAdminArea = results[1].adminArea
                val resultSubAdminArea = results[1].subAdminArea

                if (resultAdminArea.isNullOrEmpty() || resultSubAdminArea.isNullOrEmpty()) {
                    if (results[0].adminArea.isNullOrEmpty() || results[0].subAdminArea.isNullOrEmpty()) {
                    } else {
                        adminArea = results[0].adminArea
                        subAdminArea = results[0].subAdminArea
                    }
                } else {
                    adminArea = resultAdminArea
                    subAdminArea = resultSubAdminArea
                }

            } else if (results.size == 1) {
                val resultAdminArea = results[0].adminArea
                val resultSubAdminArea = results[0].subAdminArea

                if (resultAdminArea.isNullOrEmpty() || resultSubAdminArea.isNullOrEmpty()) {
                } else {
                    adminArea = resultAdminArea
                    subAdminArea = resultSubAdminArea
                }
            }

            // The views and the search are touched on the main thread.
            runOnUiThread {
                resetLocationSearch()
            }
        }
    }

    /**
     * Clears the suggestions, sets the flag and runs the empty-query search that picks a location
     * from adminArea and subAdminArea.
     */
    private fun resetLocationSearch() {
        binding.locationResults.visibility = View.GONE
        locationResults.clear()
        adapter?.notifyDataSetChanged()

        suppressLocationSearch = true
        searchLocations("")

        binding.locationEditText.setSelection(binding.locationEditText.text.toString().length)
    }

    // ---------------------------------------------------------------------------------------------

    private fun submitProfile() {
        // The overlay stays up until uploadProfile hides it. Only fields that differ from the
        // stored user are sent. Name and username compare trimmed text; the username is also sent
        // trimmed, the name untrimmed; bio and year compare raw text. user is edited in place
        // before the upload, so a failed upload leaves those edits in memory but not in PrefUtils.
        binding.errorView.showDefaultError()
        val body = HashMap<String, RequestBody>()

        var value = binding.fullNameEditText.text.toString()
        if (user?.displayName != value.trim()) {
            user?.displayName = value
            body["displayName"] =
                value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        value = binding.userNameEditText.text.toString().trim()
        if (user?.userName != value) {
            user?.userName = value
            body["userName"] = value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }


        value = binding.bioEditText.text.toString()
        if (user?.bio != value) {
            user?.bio = value
            body["bio"] =
                value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        value = binding.dobEditText.text.toString()
        if (user?.dob != value) {
            user?.dob = value
            body["dob"] =
                value.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        // -1 means no button is checked, so no gender part is sent. The checked label is compared
        // with R.string.male, and any other checked button is sent as female.
        if (this.binding.genderRadioGroup.checkedRadioButtonId != -1) {
            val radio: RadioButton =
                this.binding.genderRadioGroup.findViewById<View>(this.binding.genderRadioGroup.checkedRadioButtonId) as RadioButton
            if (radio.text == getString(R.string.male)) {
                user?.gender = "male"
            } else {
                user?.gender = "female"
            }
            body["gender"] =
                user?.gender.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        // An empty locationId sends no location part.
        if (locationId.isNotEmpty()) {
            body["locationId"] = locationId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        // The bitmap is written to a file first. If saving yields null, the profile is still
        // uploaded without a photo part.
        if (photoBitmap != null) {
            ImageLoader.saveBitmap(this, photoBitmap!!).observe(this) { file ->
                if (file != null) {
                    val filePart = MultipartBody.Part.createFormData(
                        "photo",
                        file.name,
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    uploadProfile(filePart, body)
                } else {
                    uploadProfile(null, body)
                }
            }
        } else {
            uploadProfile(null, body)
        }
    }

    /**
     * On success the user is saved, an EventMessage with code 128 carrying localPhotoUri is
     * posted, and the screen finishes. Otherwise a finished result's message or a fallback is
     * toasted (the loading emission toasts nothing) and the form stays open. The overlay is hidden on every
     * emission; the analytics below are logged for a successful upload only.
     */
    fun uploadProfile(photo: MultipartBody.Part?, body: HashMap<String, RequestBody>?) {
        viewModel.uploadFile(photo, body.orEmpty()).observe(this) { resource ->
            val saved = resource?.status == ResourceStatus.SUCCESS && true == resource.data
            if (saved) {
                if (photoBitmap != null) {
                    runBlocking {
                    }
                }
                PrefUtils.saveUser(user)

                AnalyticsLogger.setUserProperties()

                // Set after saveUser and before the post; it stays null when no photo was picked.
                user?.localPhotoUri = photoUri
                val eventMessage = EventMessage(user, 128)
                EventBus.getDefault().post(eventMessage)

                finish()

            } else if (resource?.status != ResourceStatus.LOADING) {
                Toast.makeText(this, resource?.message ?: "Some thing went wrong!", Toast.LENGTH_LONG).show()
            }
            binding.errorView.hide()
            if (!saved) return@observe

            // Reads user after the upload, so the analytics report the submitted values. The
            // location comes from user.location, which submitProfile does not change.
            val params = bundleOf(
                "fullName" to (user?.displayName ?: ""),
                "username" to (user?.userName ?: ""),
                "birthYear" to (user?.dob ?: ""),
                "gender" to (user?.gender ?: ""),
                "location" to (user?.location?.city ?: "")
            )
            AnalyticsLogger.logEvent("profile_completed", params)

            val bundle = Bundle()
            bundle.apply {
                putString("username", user?.userName ?: "")
                putString("dob", user?.dob ?: "")
                putString("gender", user?.gender ?: "")
                putString("city", user?.location?.city ?: "")
            }
            AnalyticsEvents.trackBundleEvent(this, "profile completed", bundle)

            // AppsFlyer gets the registration method as a fixed text prefix followed by the stored
            // login type.
            val eventValues: Map<String, Any?> = HashMap()
            (eventValues as HashMap)["af_registration_method"] =
                "Method the user chooses to sign up with " + PrefUtils.getLoginType()
            AppsFlyerLib.getInstance().logEvent(
                BaseApplication.application,
                "af_complete_registration",
                eventValues
            )

            AnalyticsEvents.trackBundleEvent(
                this,
                "user registered",
                bundleOf("login type" to PrefUtils.getLoginType())
            )
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Activity Launcher helper class
    // ---------------------------------------------------------------------------------------------

    companion object {
        /**
         * Passes only SOURCE_SCREEN, so isGuestLoginFlow stays false on this path.
         */
        fun init(ctx: Context, sourceScreen: String) {
            val intent = Intent(ctx, EditProfileActivity::class.java)
            intent.putExtra("SOURCE_SCREEN", sourceScreen)
            ctx.startActivity(intent)
        }
    }


    /**
     * Only RESULT_OK restarts location updates; any other result leaves the field as it is.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {

            runOnUiThread {
                onSettingsReturned(this)
            }
        }
    }

    fun handleLocationPermission() {
        // Without the permission it asks with code 7613, and onRequestPermissionsResult continues
        // from there. With the permission, it builds a new tracker and clears the field, the list
        // and the results with the flag set.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    7613
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    7613
                )
            }
        } else {
            deviceLocationTracker = DeviceLocationTracker(this, this, settingsLauncher)

            this.binding.locationResults.visibility = View.GONE
            this.binding.locationEditText.text?.clear()

            suppressLocationSearch = true
            locationResults.clear()
            adapter?.notifyDataSetChanged()
        }
    }
}
