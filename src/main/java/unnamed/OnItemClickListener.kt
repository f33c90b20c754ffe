package unnamed

/** A row's action: [action] says which (e.g. 170 removes the row's item). */
interface OnItemClickListener<T> {
    fun onItemClicked(data: T, action: Int)
}
