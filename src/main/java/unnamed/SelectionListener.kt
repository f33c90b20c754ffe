package unnamed

import java.util.ArrayList
import java.util.HashMap

/**
 * Every method has an empty default, so implementers override only what they need.
 */
interface SelectionListener {
    fun onMentionsLoaded(
        post: Any?,
        position: Int,
        mentionList: HashMap<*, *>,
        mentionableList: ArrayList<*>
    ) {
    }

    fun onItemSelected(item: Any?) {}

    fun onItemClicked(item: Any?, position: Int) {}

}
