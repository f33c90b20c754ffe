package unnamed

/** Told the text typed after an "@" at the cursor, as the user types it (the "@" left out). */
fun interface QueryListener {
    fun onQueryReceived(query: String)
}
