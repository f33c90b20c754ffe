/*
 * Receives mention results from the chat input and turns them into actions on the sheet's manager.
 * The text, mention map and mentionables are saved as a temporary ChatInputTextField, and code 189
 * also sends the chat. The handled flag is a shared Ref.BooleanRef, so its state is visible to
 * whoever created it.
 */
package noice.app.modules.live.stream.player

import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.podcast.model.MentionUser
import unnamed.Mentionable
import unnamed.SelectionListener

class MentionListener(
    private val handled: Ref.BooleanRef,
    private val sheet: LiveStreamSheet
) : SelectionListener<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onMentionsLoaded(
        post: Any?,
        searchLength: Int,
        mentionList: HashMap<*, *>,
        mentionableList: ArrayList<*>
    ) {
        // A post that isn't a String is saved as empty text.
        val data = post as? String ?: ""
        // The casts are unchecked, so wrong element types only fail later, when the map or list is
        // read.
        val saveInput = {
            val chatInputTextField = StreamState.ChatInputTextField(
                data,
                mentionList as HashMap<String, MentionUser>,
                mentionable = mentionableList as List<Mentionable>
            )
            sheet.manager.emit(Action.ChatInputTempSave(chatInputTextField))
        }
        // Once 189 has been handled, later 186 updates no longer save the input
        when (searchLength) {
            186 -> {
                if (!handled.element) saveInput()
            }
            189 -> {
                handled.element = true
                saveInput()
                // The input is saved before it is sent; sending clears the field. Other
                // searchLength values do nothing.
                sheet.manager.emit(Action.SendChat)
            }
        }
    }
}
