/*
 * Holds an icon value, a title and a type string for one share option.
 */
package unnamed

data class ShareOption(val icon: Int, val title: String, val optionType: String)
