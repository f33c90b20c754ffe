/*
 * Holds a live summary's profile picture, user name, description and stat rows for data binding,
 * each declared through bindable; items defaults to an empty list rather than null.
 */
package noice.app.modules.live.model.summary

import androidx.databinding.BaseObservable
import unnamed.bindable

class LiveSummaryViewState(
  userProfilePic: String? = null,
  userName: String? = null,
  description: String? = null,
  items : ArrayList<LiveRoomSummaryItemViewState>? = arrayListOf()
) : BaseObservable() {
    // The first argument is the generated data binding field id.
    var userProfilePic: String? by bindable(59, userProfilePic)
    var userName: String? by bindable(58, userName)
    var description: String? by bindable(15, description)
    var items: ArrayList<LiveRoomSummaryItemViewState>? by bindable(30, items)
}
