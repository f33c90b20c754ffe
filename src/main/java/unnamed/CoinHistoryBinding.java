/*
 * Binds the coin history layout to typed view references. inflate() creates the layout and hands
 * its root to bind(). bind() looks up sixteen child views by id in a fixed order and stores them,
 * together with the LinearLayout root, in one object of final fields. If any required view is
 * missing, bind() throws rather than return a partial binding, so a caller either gets every
 * reference or none.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

public final class CoinHistoryBinding implements ViewBinding {
  public final RecyclerView coinHistoryRecycler;

  public final LottieAnimationView coinImg;

  public final ImageView coinImgForToolTip;

  public final TextView coins;

  public final ConstraintLayout coinsHeaderLayout;

  public final LinearLayout emptyView;

  public final TextView emptyViewText;

  public final ErrorView errorView;

  public final ConstraintLayout headerLayout;

  public final TextView historyTitle;

  public final TextView noOfCoinTitle;

  public final LinearLayout onBoardingLayout;

  public final SwipeRefreshLayout pullToRefresh;

  /**
   * rootView is the inflated layout root itself, not a view found by id, and getRoot() returns it.
   */
  public final LinearLayout rootView;

  public final ToolbarView toolbar;

  public final TextView topUpBtn;

  public final TextView topUpBtnEmptyView;

  public CoinHistoryBinding(LinearLayout rootView, RecyclerView coinHistoryRecycler,
      LottieAnimationView coinImg, ImageView coinImgForToolTip,
      TextView coins, ConstraintLayout coinsHeaderLayout,
      LinearLayout emptyView, TextView emptyViewText,
      ErrorView errorView, ConstraintLayout headerLayout,
      TextView historyTitle, TextView noOfCoinTitle,
      LinearLayout onBoardingLayout, SwipeRefreshLayout pullToRefresh,
      ToolbarView toolbar, TextView topUpBtn,
      TextView topUpBtnEmptyView) {
    this.rootView = rootView;
    this.coinHistoryRecycler = coinHistoryRecycler;
    this.coinImg = coinImg;
    this.coinImgForToolTip = coinImgForToolTip;
    this.coins = coins;
    this.coinsHeaderLayout = coinsHeaderLayout;
    this.emptyView = emptyView;
    this.emptyViewText = emptyViewText;
    this.errorView = errorView;
    this.headerLayout = headerLayout;
    this.historyTitle = historyTitle;
    this.noOfCoinTitle = noOfCoinTitle;
    this.onBoardingLayout = onBoardingLayout;
    this.pullToRefresh = pullToRefresh;
    this.toolbar = toolbar;
    this.topUpBtn = topUpBtn;
    this.topUpBtnEmptyView = topUpBtnEmptyView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToRoot false, so the returned View is the layout root
   * that bind() expects; parent is still used to supply layout parameters. When attachToParent is
   * true, the root is added to parent afterwards, so parent must then be non-null.
   */
  public static CoinHistoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_coin_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup, its id is stored in id, and a null result breaks out of the missingId
   * block, so the code after the block holds the id of the first missing view in lookup order. For
   * example, if coins is absent, id holds R.id.coins at the break and the later views are never
   * searched. rootView must be a LinearLayout, or the cast in the return statement throws
   * ClassCastException.
   */
  public static CoinHistoryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.coinHistoryRecycler;
      RecyclerView coinHistoryRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (coinHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.coinImg;
      LottieAnimationView coinImg = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (coinImg == null) {
        break missingId;
      }

      id = R.id.coinImgForToolTip;
      ImageView coinImgForToolTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coinImgForToolTip == null) {
        break missingId;
      }

      id = R.id.coins;
      TextView coins = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.coinsHeaderLayout;
      ConstraintLayout coinsHeaderLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (coinsHeaderLayout == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.emptyViewText;
      TextView emptyViewText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyViewText == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.historyTitle;
      TextView historyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (historyTitle == null) {
        break missingId;
      }

      id = R.id.noOfCoinTitle;
      TextView noOfCoinTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noOfCoinTitle == null) {
        break missingId;
      }

      id = R.id.onBoardingLayout;
      LinearLayout onBoardingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (onBoardingLayout == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topUpBtn;
      TextView topUpBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topUpBtn == null) {
        break missingId;
      }

      id = R.id.topUpBtnEmptyView;
      TextView topUpBtnEmptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topUpBtnEmptyView == null) {
        break missingId;
      }

      // This line is reached only when all sixteen lookups found a view.
      return new CoinHistoryBinding((LinearLayout) rootView, coinHistoryRecycler, coinImg,
          coinImgForToolTip, coins, coinsHeaderLayout, emptyView, emptyViewText, errorView,
          headerLayout, historyTitle, noOfCoinTitle, onBoardingLayout, pullToRefresh, toolbar,
          topUpBtn, topUpBtnEmptyView);
    }
    // getResourceName turns the int id into its full resource name for the message; the thrown
    // type is NullPointerException even though nothing null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
