/*
 * Lets the user pick a country from the country list held in an activity-scoped view model, with a
 * text search that narrows the list, and writes the pick back to that view model before popping
 * the navigation back stack. onCreateView inflates the binding, and onViewCreated then calls
 * setupUi, which needs that binding to build the adapter and wire the search field and buttons.
 * Because the view model is shared with the host activity, the changed default flags and the
 * selectedCountry value are still there after this fragment closes.
 */
package noice.app.modules.onboarding.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import unnamed.BaseFragment
import unnamed.CountryChooserBinding
import unnamed.CountryListAdapter
import unnamed.Debouncer
import unnamed.OnResultListener

class CountryChooserFragment : BaseFragment() {

    private lateinit var binding: CountryChooserBinding
    private lateinit var adapter: CountryListAdapter
    /**
     * Scoped to the host activity, so the country list and the current selection are the same
     * objects the opening screen sees.
     */
    private val viewModel: MobileLoginViewModel by activityViewModels()
    private val searchDebouncer = Debouncer(500L);

    private fun setupUi() {
        adapter = CountryListAdapter(viewModel.countries) { it ->
            val selectedCountry = it
            // Clears the default flag on every flagged country so that at most one stays marked
            // after the pick; a null flag counts as false.
            val defaultCountries = viewModel.countries.filter { it.default ?: false }
            defaultCountries.forEach { it.default = false }
            // Matches by id so the flag is set on the instance inside the view model's list. If
            // nothing matches, no country stays default and selectedCountry keeps its old value,
            // yet the screen still closes.
            val country = viewModel.countries.find { it.id == selectedCountry.id }
            if (country != null) {
                country.default = true
                viewModel.selectedCountry.value = country
            }
            findNavController().popBackStack()
        }
            .apply {
                // Shows the progress indicator while the listener reports false and hides it once
                // it reports true.
                resultListener = OnResultListener {
                    binding.progress.visibility =
                        if (it) View.GONE else View.VISIBLE
                }
            }
        binding.countryList.adapter = adapter
        // Posted so the scroll runs only after the adapter has been attached and the list can lay
        // out rows.
        binding.countryList.post { scrollToSelected() }

        searchDebouncer.setListener {
            // Reads the field's text when the listener runs, not the text at the keystroke that
            // started the debouncer.
            adapter.filterCountries(binding.searchInput.text.toString())
        }

        binding.backButton.setOnClickListener {
            onBackClick(it)
        }
        binding.clearButton.setOnClickListener {
            onClearClick(it)
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change restarts the debouncer, which has a 500 ms delay.
                searchDebouncer.start()
            }

            override fun afterTextChanged(s: Editable?) {
                val textLength = s.toString().length
                // The clear button is visible only while the field holds text.
                if (textLength == 0) {
                    binding.clearButton.visibility = View.GONE
                } else {
                    binding.clearButton.visibility = View.VISIBLE
                }
            }
        })
    }


    private fun scrollToSelected() {
        // indexOf compares with equals, so a null selection or one not in the list gives -1 and no
        // scroll happens.
        val index = viewModel.countries.indexOf(viewModel.selectedCountry.value)
        if (index == -1) {
            return
        }
        val layoutManager = binding.countryList.layoutManager as LinearLayoutManager
        // Puts the selected row 20 px below the list's top edge, for example row 12 drawn at
        // offset 20.
        layoutManager.scrollToPositionWithOffset(index, 20)
    }

    private fun onBackClick(view: View) {
        // Goes through the activity's back dispatcher, so registered callbacks or navigation
        // handle it like a system back press.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    private fun onClearClick(view: View) {
        // Setting empty text fires the watcher, which restarts the search and hides the clear
        // button.
        binding.searchInput.setText("")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CountryChooserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
    }
}
