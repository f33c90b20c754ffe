/*
 * Shows a list of countries in a RecyclerView and narrows it by a typed query. The adapter keeps
 * the full list unchanged and binds rows from a separate filtered copy. filterCountries hands the
 * query to an inner Filter, which computes matches off the main thread. The Filter then publishes
 * the matches by replacing the filtered copy, refreshing every row and telling resultListener
 * whether anything matched. Tapping a row reports its country to commonListener.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Locale
import noice.app.BR
import noice.app.R
import noice.app.modules.onboarding.models.Country

class CountryListAdapter(
    private val countries: List<Country>,
    private val commonListener: OnResultListener<Country>
) : RecyclerView.Adapter<CountryListAdapter.CountryViewHolder>() {

    open class CountryViewHolder(val binding: ItemCountryBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(item: Country) {
            binding.setVariable(BR.item, item)
            // Rows whose country is marked default get a highlighted background, and all other
            // rows reset it to null so that a recycled holder does not keep an earlier highlight.
            binding.countryContainer.background =
                if (item.default == true) ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.background_black700_radius_4dp
                ) else null
            binding.executePendingBindings()
        }
    }

    var resultListener: OnResultListener<Boolean>? = null
    /**
     * Filled from countries in init, so every country shows before any filtering.
     */
    private val filteredCountries: ArrayList<Country> = ArrayList()
    private val countryFilter: CountryFilter = CountryFilter()

    init {
        filteredCountries.clear()
        filteredCountries.addAll(countries)
    }

    fun filterCountries(keyWord: String) {
        countryFilter.filter(keyWord)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val item = filteredCountries[position]
        holder.apply {
            // The listener is set on each bind so it captures the item now at this position, not
            // the one this holder showed before it was recycled.
            itemView.setOnClickListener { commonListener.onResult(item) }
            bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder =
        CountryViewHolder(ItemCountryBinding.inflate(LayoutInflater.from(parent.context)).apply {
            // Inflating without a parent yields no layout params, so they are set here: full width
            // and a fixed dp48 height.
            root.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, parent.context.resources.getDimensionPixelSize(R.dimen.dp48)
            )
        })

    override fun getItemCount(): Int = filteredCountries.size

    inner class CountryFilter : Filter() {

        override fun performFiltering(prefix: CharSequence): FilterResults {
            val results = FilterResults()

            // An empty query restores the whole unfiltered list.
            if (prefix.isEmpty()) {
                results.values = countries
                results.count = countries.size
            } else {
                // Both the query and each name are lowercased with Locale.ROOT, so matching
                // ignores case.
                val filter = prefix.toString().lowercase(Locale.ROOT)
                val filtered: ArrayList<Country> = ArrayList()

                for (i in countries.indices) {
                    //Names starting with the query
                    val name = "${countries[i].name}".lowercase(Locale.ROOT)
                    // For the query "ki", "Kiribati" matches here, while "United Kingdom" fails
                    // this test and is caught by the word check below.
                    if (name.startsWith(filter)) {
                        filtered.add(countries[i])
                        continue
                    }

                    //Any word of the name starting with the query
                    val words = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A country is added at most once, because the continue above and the break
                    // here stop at the first hit.
                    for (word in words) {
                        if (word.startsWith(filter)) {
                            filtered.add(countries[i])
                            break
                        }
                    }
                }

                results.values = filtered
                results.count = filtered.size
            }

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredCountries.clear()
            // results.values is untyped, so only its Country elements are kept.
            filteredCountries.addAll((results.values as List<*>).filterIsInstance<Country>())
            notifyDataSetChanged()
            // Listeners hear false when the query matched no country.
            if (results.count > 0) resultListener?.onResult(true)
            else resultListener?.onResult(false)
        }
    }

}
