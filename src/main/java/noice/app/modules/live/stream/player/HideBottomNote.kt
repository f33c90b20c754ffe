/*
 * Callback with no arguments that hides the sheet's bottom note text view each time it runs.
 */
package noice.app.modules.live.stream.player

import unnamed.LiveStreamBinding
import unnamed.setVisibleOrGone

class HideBottomNote(private val binding: LiveStreamBinding) : () -> Unit {
    override fun invoke(): Unit = binding.textviewBottomNote.setVisibleOrGone(false)
}
