/*
 * Observable state for the whole leaderboard screen: the ranked rows, a separate row for the
 * current user, and a loading flag that starts as true.
 */
package noice.app.modules.live.model.leaderboard

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import noice.app.BR
import unnamed.bindable

class LeaderBoardViewState( initItems : ArrayList<LeaderBoardItemViewState?> = arrayListOf() ,
                            initItemSelf : LeaderBoardItemViewState? = null,
                            initLoading : Boolean = true
                            ) : BaseObservable(){

    @get:Bindable
    var items : ArrayList<LeaderBoardItemViewState?> by bindable(BR.items , initItems)

    @get:Bindable
    var itemSelf : LeaderBoardItemViewState? by bindable(BR.itemSelf , initItemSelf)


    @get:Bindable
    var loading: Boolean by bindable(BR.loading, initLoading)

}
