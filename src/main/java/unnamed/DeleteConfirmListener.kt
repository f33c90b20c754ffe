/*
 * Calls the fragment's deleteSelected when the bottom-sheet result arrives with the confirming
 * action code.
 */
package unnamed

class DeleteConfirmListener(private val fragment: NotificationCenterFragment) :
    SelectionListener<Boolean> {
    override fun onItemClicked(result: Boolean, actionCode: Int) {
        // Action code 88 confirms the deletion
        if (actionCode == 88) {
            fragment.deleteSelected()
        }
    }
}
