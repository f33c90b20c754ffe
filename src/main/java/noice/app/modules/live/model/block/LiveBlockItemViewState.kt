package noice.app.modules.live.model.block

import androidx.databinding.BaseObservable

import noice.app.modules.live.viewmodel.LiveBlockListViewModel

import unnamed.UIDelegate

/**
 * Every parameter is nullable and has no default, so callers must pass all four, even as null.
 */
class LiveBlockItemViewState(
    initItem: ModeratedUser?,
    initViewModel: LiveBlockListViewModel?,
    initRoomId: String?,
    inItModeration: Moderation?
) : BaseObservable() {

    // Each delegate notifies its data binding field id when the value changes
    var item by UIDelegate(28, initItem)
    var viewModel by UIDelegate(60, initViewModel)
    var roomId by UIDelegate(40, initRoomId)
    var moderation by UIDelegate(34, inItModeration)
}
