package unnamed

/** Told whether the mention suggestions should show: true while an "@" query is being typed. */
fun interface SuggestionsListener {
    fun displaySuggestions(display: Boolean)
}
