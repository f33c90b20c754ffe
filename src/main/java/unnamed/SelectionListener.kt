package unnamed

import java.util.ArrayList
import java.util.HashMap

/**
 * Every method has an empty default, so implementers override only what they need.
 * T is the type of the item a list, sheet or view reports back.
 */
interface SelectionListener<T> {
    fun onMentionsLoaded(
        post: Any?,
        position: Int,
        mentionList: HashMap<*, *>,
        mentionableList: ArrayList<*>
    ) {
    }

    fun onItemSelected(item: T) {}

    fun onItemClicked(item: T, position: Int) {}

}
