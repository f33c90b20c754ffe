/*
 * Observable row model for one leaderboard entry. Each property is delegated to bindable with its
 * generated BR id and its constructor value. Rank defaults to -1 here, but Leader passes null for
 * a zero rank, so callers must handle both values.
 */
package noice.app.modules.live.model.leaderboard

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import noice.app.BR
import unnamed.bindable

class LeaderBoardItemViewState( initUserId : String? = null ,
                                initRank : Int? = -1 ,
                                initProfilePic : String? = null ,
                                initProfileName : String? = null,
                                initUserName : String? = null,
                                initCoins : Long? =  null ,
                                initSelf : Boolean = false,
                                initTopThreeRankers: ArrayList<LeaderBoardItemViewState?> = arrayListOf(),
                                initViewType : Int = 2
) : BaseObservable(){
    @get:Bindable
    var userId : String? by bindable(BR.userId , initUserId)

    @get:Bindable
    var rank : Int? by bindable(BR.rank , initRank)

    @get:Bindable
    var profilePic: String? by bindable(BR.profilePic , initProfilePic)

    @get:Bindable
    var profileName : String? by bindable(BR.profileName , initProfileName)

    @get:Bindable
    var userName : String? by bindable(BR.userName , initUserName)

    @get:Bindable
    var coins : Long? by bindable(BR.coins , initCoins)

    @get:Bindable
    var self : Boolean by bindable(BR.self , initSelf)

    /**
     * Lets one row carry nested row states. The default is a new empty list for each instance.
     */
    @get:Bindable
    var topThreeRankers : ArrayList<LeaderBoardItemViewState?> by bindable(BR.topThreeRankers , initTopThreeRankers)

    /**
     * Defaults to 2, the same value Leader.toViewState uses. toSelfViewState relies on this
     * default.
     */
    @get:Bindable

    var viewType : Int by bindable(BR.viewType , initViewType)
}
