/*
 * A leaderboard list adapter that uses the top-card layout for items whose viewType is 1 and the
 * default layout otherwise. When it binds a top card, it shows each of the three rank profiles
 * only if topThreeRankers has enough entries.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel

class LeaderboardAdapter(
    val viewModel: LeaderboardViewModel,
    val mBoardMode: Int,
) : BaseListAdapter(viewModel, mBoardMode) {
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast to BaseViewHolder means a holder of any other type throws ClassCastException.
    bindHolder(holder as BaseRecyclerAdapter.BaseViewHolder, position)
  }

  override fun bindHolder(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
    super.bindHolder(holder, position)
    val item = items[position]
    if (item is LeaderBoardItemViewState) {
      // View type 1 is the top card showing up to three rankers.
      if (item.viewType == 1) {
        (holder.binding as? ItemLeaderboardTopCardBinding).also { binding: ItemLeaderboardTopCardBinding? ->
          binding?.itemRankOneTopProfile?.viewStub?.let { it.setVisibleOrGone((item.topThreeRankers?.size ?: 0) > 0) }
          // Each slot needs more entries than its zero-based index: with two rankers, slots one
          // and two show and slot three is hidden, and a null list counts as zero.
          binding?.itemRankTwoTopProfile?.viewStub?.let { it.setVisibleOrGone((item.topThreeRankers?.size ?: 0) > 1) }
          binding?.itemRankThreeTopProfile?.viewStub?.let { it.setVisibleOrGone((item.topThreeRankers?.size ?: 0) > 2) }
        }
      }
    }
  }

  override fun getItemLayoutId(position: Int): Int {
    val item = items[position]
    return if ((item as? LeaderBoardItemViewState)?.viewType == 1) {
      R.layout.item_leaderboard_top_card
    } else {
      R.layout.item_leaderboard_default
    }
  }
}
