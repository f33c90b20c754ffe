/*
 * Converts comment text between a placeholder form, where mentions are indexed tokens like [0],
 * and a readable form. The Mentionable overload swaps sorted mention ranges for " (i]" markers and
 * passes the text through add, which escapes other brackets and turns the markers into " [i]".
 * getMentionedString reverses this for placeholders after an @, taking names from a MentionUser
 * list by index.
 */
package noice.app.utils.mention

import android.util.Log
import noice.app.modules.podcast.model.MentionUser
import unnamed.Mentionable
import java.util.Arrays

object MentionUtil {



    /**
     * Example: "a [x] (2]" becomes "a |[x] [2]"; a " (n]" with no space before it is left as is.
     */
    fun add(targetString: String): String {
        var targetString = targetString
        // Existing "[" are prefixed with "|" before " (i]" becomes " [i]", so only placeholders written
        // as " (i]" stay unescaped; swapping the two steps would escape them too.
        targetString = targetString.replace("[", "|[")
        targetString = targetString.replace(Regex(" \\((\\d+)]"), " [\$1]")

        return targetString
    }

    /**
     * to get the index from the placeHolder string i.e [0]
     */
    fun getIndex(mention: String): Int {
        val startIndex = mention.indexOf("[")
        val endIndex = mention.indexOf("]")
        // Parses the text between the first "[" and the first "]", so "[12]" gives 12; non-digit
        // content throws NumberFormatException.
        return mention.substring(startIndex + 1, endIndex).toInt()
    }


    fun getMentionedString(list: List<MentionUser>, comment: String): String {
        var comment = comment
        var matches: List<String>? = null

        // Matches one or more "[", one or more digits and "]" right after "@".
        val regex = Regex("(?<=@)\\[+\\d+\\]")
        matches = regex.findAll(comment).map {
            it.value
        }.toList()


        // Each match holds only the bracket text, since the lookbehind keeps the @ out of it, and
        // replace swaps every occurrence of that text in the comment.
        matches.map {
            Log.d("mention", it)
            val startIndex = it.indexOf("[")
            val endIndex = it.indexOf("]")
            val mention_index = it.substring(startIndex + 1, endIndex)

            // An index at or beyond the list size leaves its placeholder unchanged.
            if (mention_index.toInt() < list.size) {
                Log.d("mention", list[mention_index.toInt()].data?.userName.toString())

                // An entityType of "user" gets an @ prefix and any other value gets #.
                if (list[mention_index.toInt()].entityType.equals("user"))
                    comment = comment.replace(it, "@" + list[mention_index.toInt()].data?.userName)
                else
                    comment = comment.replace(it, "#" + list[mention_index.toInt()].data?.userName)

            }
        }

        return comment
    }

    //[0]
    fun getMentionedStringWithPlaceHolder(comment: String, mentioned: String): String {

        var position = 0
        val regex = Regex("^[@#]\\w+|(?<=\\s)[@#]\\w+")
        val matches = regex.findAll(comment).map {
            it.value
        }.toList()
        // Example: "hi @ann #bob" with mentioned "BOB" yields tokens @ann and #bob, so the result
        // is "[1]".
        for (i in matches.indices) {
            if (matches[i].contains(mentioned, true))
            {
                return "[" + i + "]"
            }
        }

        // position never changes, so when no token matches the result is "[0]".
        return "[$position]"
    }



    fun getMentionedStringWithPlaceHolder(targetString: String, mentionaleList: ArrayList<Mentionable>): String {
        var targetString = targetString
        val mentionList = mentionaleList.toTypedArray()
        // Sorting by offset lets each replacement shift by the total length change of the earlier
        // ones; it sorts a copy, so the caller's list keeps its order.
        Arrays.sort(mentionList) { obj1, obj2 -> obj1.mentionOffset.compareTo(obj2.mentionOffset) }


        val mtList = ArrayList<Mention>()
        for (i in mentionList.indices) {
            if (i > 0) {
                val startOffset = mentionList[i].mentionOffset
                val mentionable = mentionList[i]

                val mention = Mention()
                mention.mentionName = "[" + i + "]"
                mention.mentionLength = ("[" + i + "]").length
                // shift the offset by how much the earlier replacements changed the text length
                val newStartOffset = startOffset - (mentionList[i - 1].mentionEnd - mtList[i - 1].mentionEnd)
                // Example: a first mention at 3..9 becomes " (0]" ending at 7, so a second mention
                // at 14 now starts at 12. The replaced length here comes from mentionName, while
                // the first mention uses its end offset.
                targetString = targetString.replaceRange(newStartOffset, newStartOffset + (mentionable.mentionName?.length ?: 0), " (" + i + "]")
                mention.mentionOffset = newStartOffset
                mention.mentionEnd = newStartOffset + (" [" + i + "]").length
                mtList.add(mention)

            } else {


                val startOffset = mentionList[i].mentionOffset
                val ends = mentionList[i].mentionEnd
                val mention = Mention()
                mention.mentionName = "[" + i + "]"
                mention.mentionLength = ("[" + i + "]").length
                mention.mentionOffset = startOffset
                mention.mentionEnd = mention.mentionOffset + (" [" + i + "]").length
                targetString = targetString.replaceRange(startOffset, ends, " (" + i + "]")
                mtList.add(mention)

               }
        }
        return add(targetString)
    }


}
