/*
 * An abstract data-binding base for the transaction details layout. The constructor receives every
 * bound view in one long argument list and stores each one in a public final field of the same
 * name, so callers reach views directly without lookups. Only setViewModel is left to the concrete
 * class; getViewModel reads the shared mViewModel field. Both inflate and bind end in a new
 * TransactionDetailsBindingImpl, which is the only object this class creates.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.modules.coins.viewmodel.TransactionDetailsViewModel;
import noice.app.views.ErrorView;

/**
 * Data binding for transaction_details.xml, the coin transaction detail sheet. The views are
 * stored in the order TransactionDetailsBindingImpl passes them; that subclass writes the view
 * model's transaction into them.
 *
 * Four fields stand outside that list: coinAmount is the same view as transactionAmount (the
 * amount that carries the coin and status icons), and contentButton, detailText and refresh are
 * looked up by id here, because the Impl's view list does not hold them.
 */
public abstract class TransactionDetailsBinding extends ViewDataBinding {
  /**
   * The fields from here to giftLayout match the constructor's parameters one for one, in
   * declaration order. Adding or moving one means changing the parameter list and the Impl's call
   * together.
   */
  public final FrameLayout actionLayout;

  public final TextView bonusCoins;

  public final TextView bonusCoinsValue;

  public final TextView categoryText;

  public final TextView coinReward;

  public final TextView coinRewardValue;

  public final TextView coinUsed;

  public final TextView coinUsedValue;

  public final TextView copyForTransactionId;

  public final TextView copyTransactionId;

  public final ConstraintLayout dateLayout;

  public final TextView deductedCoins;

  public final TextView deductedCoinsValue;

  public final TextView defaultCoin;

  public final TextView defaultCoinValue;

  public final ConstraintLayout defaultHelpContainer;

  public final ConstraintLayout defaultSection;

  public final TextView dialogTitle;

  public final TextView dot1;

  public final TextView dot2;

  /**
   * Typed as the app's ErrorView, so its own methods can be called without a cast.
   */
  public final ErrorView errorView;

  public final TextView expiryDate;

  public final TextView expiryDateValue;

  public final TextView giftPurchase;

  public final TextView giftPurchaseValue;

  public final TextView helpStr;

  public final TextView helpStr1;

  public final TextView helpStr2;

  /**
   * line, line1 and line2 are plain Views, so only View methods reach them without a cast.
   */
  public final View line;

  public final View line1;

  public final View line2;

  public final TextView liveCoinUsed;

  public final TextView liveCoinUsedValue;

  public final ConstraintLayout liveStreamLayout;

  public final TextView needHelp;

  /**
   * A MaterialButton, unlike the TextView labels around it.
   */
  public final MaterialButton actionButton;

  public final TextView contentPurchaseLabel;

  public final TextView packageName;

  public final TextView packageNameValue;

  public final TextView amountLabel;

  public final TextView packagePriceValue;

  public final TextView paymentMethod;

  public final TextView paymentMethodValue;

  public final ConstraintLayout purchaseContentLayout;

  public final TextView purchaseDate;

  public final TextView purchaseDateValue;

  public final ConstraintLayout refundLayout;

  public final TextView refundTxnDBId;

  public final ConstraintLayout refundTxnLayout;

  public final TextView refundTxnValue;

  public final TextView pendingStatusText;

  public final ConstraintLayout rewardLayout;

  public final ConstraintLayout subscriptionLayout;

  public final TextView close;

  public final ConstraintLayout topUpLayout;

  public final TextView totalCoins;

  public final TextView totalCoinsValue;

  public final TextView totalContentPrice;

  public final TextView totalContentPriceValue;

  public final TextView totalPrice;

  public final TextView totalPriceValue;

  public final TextView transactionAmount;

  public final TextView transactionDBId;

  public final TextView transactionDBIdValue;

  public final TextView transactionDate;

  public final TextView transactionDateValue;

  public final TextView transactionDescription;

  /**
   * The only ImageView among the bound views.
   */
  public final ImageView pendingIcon;

  public final TextView transactionStatus;

  public final ConstraintLayout giftLayout;

  /**
   * Set from the transactionAmount argument, not a parameter of its own.
   */
  public final TextView coinAmount;

  /**
   * contentButton, detailText and refresh may be null, because findViewById returns null when no
   * view under the root has that id.
   */
  public final TextView contentButton;

  public final TextView detailText;

  public final TextView refresh;

  /**
   * Java gives this field null until it is assigned, so getViewModel returns null before a view
   * model is set.
   */
  protected TransactionDetailsViewModel mViewModel;

  /**
   * localFieldCount goes unchanged to ViewDataBinding. The view arguments are stored as given,
   * with no null check.
   */
  protected TransactionDetailsBinding(Object bindingComponent, View root, int localFieldCount,
      FrameLayout actionLayout, TextView bonusCoins, TextView bonusCoinsValue,
      TextView categoryText, TextView coinReward, TextView coinRewardValue, TextView coinUsed,
      TextView coinUsedValue, TextView copyForTransactionId, TextView copyTransactionId,
      ConstraintLayout dateLayout, TextView deductedCoins, TextView deductedCoinsValue,
      TextView defaultCoin, TextView defaultCoinValue, ConstraintLayout defaultHelpContainer,
      ConstraintLayout defaultSection, TextView dialogTitle, TextView dot1, TextView dot2,
      ErrorView errorView, TextView expiryDate, TextView expiryDateValue, TextView giftPurchase,
      TextView giftPurchaseValue, TextView helpStr, TextView helpStr1, TextView helpStr2, View line,
      View line1, View line2, TextView liveCoinUsed, TextView liveCoinUsedValue,
      ConstraintLayout liveStreamLayout, TextView needHelp, MaterialButton actionButton,
      TextView contentPurchaseLabel, TextView packageName, TextView packageNameValue,
      TextView amountLabel, TextView packagePriceValue, TextView paymentMethod,
      TextView paymentMethodValue, ConstraintLayout purchaseContentLayout, TextView purchaseDate,
      TextView purchaseDateValue, ConstraintLayout refundLayout, TextView refundTxnDBId,
      ConstraintLayout refundTxnLayout, TextView refundTxnValue, TextView pendingStatusText,
      ConstraintLayout rewardLayout, ConstraintLayout subscriptionLayout, TextView close,
      ConstraintLayout topUpLayout, TextView totalCoins, TextView totalCoinsValue,
      TextView totalContentPrice, TextView totalContentPriceValue, TextView totalPrice,
      TextView totalPriceValue, TextView transactionAmount, TextView transactionDBId,
      TextView transactionDBIdValue, TextView transactionDate, TextView transactionDateValue,
      TextView transactionDescription, ImageView pendingIcon, TextView transactionStatus,
      ConstraintLayout giftLayout) {
    // ViewDataBinding must be constructed before any field is assigned, since Java requires the
    // super call first.
    super(bindingComponent, root, localFieldCount);
    this.actionLayout = actionLayout;
    this.bonusCoins = bonusCoins;
    this.bonusCoinsValue = bonusCoinsValue;
    this.categoryText = categoryText;
    this.coinReward = coinReward;
    this.coinRewardValue = coinRewardValue;
    this.coinUsed = coinUsed;
    this.coinUsedValue = coinUsedValue;
    this.copyForTransactionId = copyForTransactionId;
    this.copyTransactionId = copyTransactionId;
    this.dateLayout = dateLayout;
    this.deductedCoins = deductedCoins;
    this.deductedCoinsValue = deductedCoinsValue;
    this.defaultCoin = defaultCoin;
    this.defaultCoinValue = defaultCoinValue;
    this.defaultHelpContainer = defaultHelpContainer;
    this.defaultSection = defaultSection;
    this.dialogTitle = dialogTitle;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.errorView = errorView;
    this.expiryDate = expiryDate;
    this.expiryDateValue = expiryDateValue;
    this.giftPurchase = giftPurchase;
    this.giftPurchaseValue = giftPurchaseValue;
    this.helpStr = helpStr;
    this.helpStr1 = helpStr1;
    this.helpStr2 = helpStr2;
    this.line = line;
    this.line1 = line1;
    this.line2 = line2;
    this.liveCoinUsed = liveCoinUsed;
    this.liveCoinUsedValue = liveCoinUsedValue;
    this.liveStreamLayout = liveStreamLayout;
    this.needHelp = needHelp;
    this.actionButton = actionButton;
    this.contentPurchaseLabel = contentPurchaseLabel;
    this.packageName = packageName;
    this.packageNameValue = packageNameValue;
    this.amountLabel = amountLabel;
    this.packagePriceValue = packagePriceValue;
    this.paymentMethod = paymentMethod;
    this.paymentMethodValue = paymentMethodValue;
    this.purchaseContentLayout = purchaseContentLayout;
    this.purchaseDate = purchaseDate;
    this.purchaseDateValue = purchaseDateValue;
    this.refundLayout = refundLayout;
    this.refundTxnDBId = refundTxnDBId;
    this.refundTxnLayout = refundTxnLayout;
    this.refundTxnValue = refundTxnValue;
    this.pendingStatusText = pendingStatusText;
    this.rewardLayout = rewardLayout;
    this.subscriptionLayout = subscriptionLayout;
    this.close = close;
    this.topUpLayout = topUpLayout;
    this.totalCoins = totalCoins;
    this.totalCoinsValue = totalCoinsValue;
    this.totalContentPrice = totalContentPrice;
    this.totalContentPriceValue = totalContentPriceValue;
    this.totalPrice = totalPrice;
    this.totalPriceValue = totalPriceValue;
    this.transactionAmount = transactionAmount;
    this.transactionDBId = transactionDBId;
    this.transactionDBIdValue = transactionDBIdValue;
    this.transactionDate = transactionDate;
    this.transactionDateValue = transactionDateValue;
    this.transactionDescription = transactionDescription;
    this.pendingIcon = pendingIcon;
    this.transactionStatus = transactionStatus;
    this.giftLayout = giftLayout;
    // Both fields name one object: text written through coinAmount shows in transactionAmount, and
    // the later of two writes wins.
    this.coinAmount = transactionAmount;
    // These lookups search the whole tree under root, so a view with the same id anywhere below it
    // is found. If there are several, findViewById returns the first it reaches.
    this.contentButton = root.findViewById(R.id.contentButton);
    this.detailText = root.findViewById(R.id.detailText);
    this.refresh = root.findViewById(R.id.refresh);
  }

  /**
   * The concrete class decides how the view model is stored and bound. Nothing here calls it.
   */
  public abstract void setViewModel(TransactionDetailsViewModel viewModel);

  /**
   * Returns mViewModel as it stands, with no check or copy.
   */
  public TransactionDetailsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it.
   * A non-null parent also gives the root its LayoutParams during inflation.
   */
  public static TransactionDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the binding wraps the layout's own root; the root carries the
    // tag "layout/transaction_details_0" and the bound views their "binding_N" tags.
    View root = inflater.inflate(R.layout.transaction_details, parent, false);
    // Adding the root only after inflation keeps the view passed to bind the layout's own root,
    // not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Sends the inflated root through the same path as bind(View), so both entry points build the
    // same kind of object.
    return bind(root);
  }

  /**
   * Each call creates a new binding; nothing is cached or reused. The binding component passed is
   * always null.
   */
  public static TransactionDetailsBinding bind(View view) {
    return new TransactionDetailsBindingImpl((DataBindingComponent) null, view);
  }
}
