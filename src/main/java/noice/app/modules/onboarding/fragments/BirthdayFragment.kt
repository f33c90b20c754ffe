/*
 * Collects a birth date for onboarding through a Material date picker and checks that the user is
 * at least 13. Only after that check does it store the date on the profile view model and move on
 * to the username step. The picker's confirm callback sets selectedDate, writes the formatted date
 * and either clears or shows the error state. The continue button checks the date again and stops
 * on a missing or underage date. The clear icon doubles as the error marker, and its tag decides
 * whether tapping it resets the date.
 */
package noice.app.modules.onboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.datepicker.MaterialDatePicker
import noice.app.R
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel
import unnamed.BaseFragment
import unnamed.BirthdayBinding
import androidx.core.content.ContextCompat
import unnamed.CustomSnackbar
import unnamed.DateFormatter
import java.util.Calendar
import java.util.Date

class BirthdayFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the birthDate set here stays on the view model instance that
     * later fragments of the same activity receive.
     */
    private val viewModelDelegate = activityViewModels<CompleteProfileViewModel>()
    private val viewModel by viewModelDelegate

    private lateinit var binding: BirthdayBinding

    /**
     * Null until a date is confirmed in the picker, and set back to null by the clear icon.
     */
    private var selectedDate: Date? = null
    /**
     * Kept in a field so onDestroyView can dismiss a picker that is still open.
     */
    private var datePicker: MaterialDatePicker<Long>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BirthdayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() = with(binding) {
        clearIcon.setOnClickListener {
            // Resets only in the "CLEAR" state; while the icon shows an error its tag is "ERROR",
            // so a tap does nothing.
            if(clearIcon.tag == "CLEAR") {
                selectedDate = null
                setDateText(null)
                setClearIconVisible(false)
            }
        }

        pickerButton.setOnClickListener {
            showDatePicker()
        }

        continueButton.setOnClickListener {
            if (binding.dateText.text.isNullOrEmpty() || selectedDate == null) {
                showError(getString(R.string.no_date_entered_yet))
                showSnackbar(getString(R.string.fill_the_date_first))
                return@setOnClickListener
            }

            // Passing true also shows the snackbar, which the picker callback leaves out.
            if (!validateAge(true)) return@setOnClickListener

            // Reached only when a date exists and the age check passed.
            viewModel.birthDate = selectedDate
            findNavController().navigate(
                UsernameFragmentDirections.actions.toUsername()
            )
        }
    }

    private fun showDatePicker() {
        datePicker = MaterialDatePicker.Builder.datePicker()
            .setTheme(R.style.ThemeOverlay_App_MaterialCalendar4)
            .setSelection(selectedDate?.time)
            .build()

        // The date is stored and shown even when it is underage; only the error UI differs, and
        // continue rejects it again.
        datePicker?.addOnPositiveButtonClickListener { selection ->
            selectedDate = Date(selection)
            if (validateAge(false)) {
                showError(null)
                setClearIconVisible(true)
            }
            setDateText(selection)
        }

        datePicker?.show(childFragmentManager, "DatePicker")
    }

    private fun setDateText(dateMs: Long?) = with(binding.dateText) {
        setText(
            if (dateMs != null) {
                // The colour is set inside the argument block, so it is applied before the new
                // text.
                setTextColor(ContextCompat.getColor(requireContext(), R.color.neutral_90))
                DateFormatter.formatDayMonthYearFromDate(Date(dateMs))
            } else {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.neutral_70))
                getString(R.string.choose_a_date)
            })
    }

    private fun setClearIconVisible(show: Boolean) = with(binding.clearIcon) {
        if (show) {
            tag = "CLEAR"
            setImageResource(R.drawable.ic_clear_textfield)
            visibility = View.VISIBLE
        } else {
            // A null tag makes the clear icon's click handler ignore taps.
            tag = null
            visibility = View.GONE
        }
    }

    private fun showError(error: String?) = with(binding) {
        errorText.text = error

        if(!error.isNullOrEmpty()) {
            clearIcon.tag = "ERROR"
            hintText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pinkish_red))
            clearIcon.setImageResource(R.drawable.ic_error_text_input)
            clearIcon.visibility = View.VISIBLE
            errorText.visibility = View.VISIBLE
            inputBackground.setBackgroundResource(R.color.pinkish_red)
        } else {
            hintText.setTextColor(ContextCompat.getColor(requireContext(), R.color.neutral_90))

            // On the success path the icon comes back as a clear button whenever text is shown.
            if (dateText.text.isNullOrEmpty()) {
                setClearIconVisible(false)
            } else {
                setClearIconVisible(true)
            }

            errorText.visibility = View.GONE
            inputBackground.setBackgroundResource(R.color.neutral_grey)
        }
    }

    private fun validateAge(isClick: Boolean): Boolean {
        // getAge returns 0 when no date is set, so a missing date also fails here.
        if (getAge() < 13) {
            showError(getString(R.string.well_you_are_not_13_yet))
            if(isClick) showSnackbar(getString(R.string.you_must_be_13_yrs_old))
            return false
        } else {
            return true
        }
    }

    private fun getAge(): Int {
        val selected = selectedDate ?: return 0
        val birthDate = Calendar.getInstance().apply { time = selected }
        val today = Calendar.getInstance()

        // Example: today 10 March 2024, birth 11 March 2011 gives 13. The months match and day 10
        // is before day 11, so age drops to 12 and the check fails.
        var age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
        // Compare month and day so leap years don't shift the birthday by a day
        val isBeforeBirthday = today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) ||
            (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))

        if (isBeforeBirthday) age--

        return age
    }

    override fun onDestroyView() {
        // Dismissing here stops the picker's callback from writing into a view that is being torn
        // down. The allowing-state-loss variant also works after state has been saved.
        datePicker?.dismissAllowingStateLoss()
        super.onDestroyView()
    }

    private fun showSnackbar(message: String) {
        // Anchored to the fragment's root view, so the message shows over this screen.
        CustomSnackbar.Builder()
            .setParentView(binding.root)
            .setText(message)
            .show()
    }

    companion object
}
