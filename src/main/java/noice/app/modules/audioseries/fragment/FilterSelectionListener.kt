/*
 * Applies a chosen filter to the fragment's channel, shows it in the filter text field and
 * refetches the page with source "filter".
 */
package noice.app.modules.audioseries.fragment

import unnamed.SelectionListener

class FilterSelectionListener(private val fragment: AudioSeriesFragment) :
    SelectionListener<String> {
    override fun onItemSelected(data: String) {
        onFilterSelected(data)
    }

    private fun onFilterSelected(data: String) {
        AudioSeriesFragment.getChannel(fragment)?.selectedFilter = data
        // Throws when the binding is null, as a lateinit access before the view exists would.
        val binding = AudioSeriesFragment.getBinding(fragment)
            ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
        // The text is read back from the channel, so a null channel shows "null".
        binding.filterText.setText(
            AudioSeriesFragment.getChannel(
                fragment
            )?.selectedFilter.toString()
        )
        fragment.fetchPage(source = "filter")
    }
}
