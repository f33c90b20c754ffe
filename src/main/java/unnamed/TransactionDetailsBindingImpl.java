/*
 * Fills a transaction-details screen from the view model's selected CoinTransaction using Android
 * data binding. setViewModel, a change to the observed transaction field and invalidateAll each
 * set a bit in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the object lock, recomputes every text, color and visibility from the transaction, and
 * writes them all to the views. The transaction type and status pick which sections show, and for
 * purchases the entity type also picks the live-stream, content or subscription section. The
 * constructor finds every view once, in the 71-slot array built by mapBindings.
 */
package unnamed;

import androidx.databinding.ObservableField;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;

import noice.app.BR;
import noice.app.R;
import noice.app.enums.MonthFormat;
import noice.app.enums.PurchaseSubTypes;
import noice.app.enums.TransactionStatus;
import noice.app.enums.TransactionType;
import noice.app.modules.coins.model.CoinTransaction;
import noice.app.modules.coins.viewmodel.TransactionDetailsViewModel;
import noice.app.views.ErrorView;

public class TransactionDetailsBindingImpl extends TransactionDetailsBinding {

  /**
   * Stays null because this layout includes no other binding layouts, so mapBindings gets no
   * include information.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps ids of views that are only looked up, not bound, to their slots 40 to 70 in the bindings
   * array; the slots below 40 hold the root and the bound views.
   */
  public static final SparseIntArray sViewsWithIds;
  /**
   * The layout's root, taken from slot 0; nothing is bound to it, but its tag is cleared like the
   * others.
   */
  public final ConstraintLayout rootLayout;
  // bit 0: transaction field changed, bit 1: view model set, bit 2: full rebind
  public long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.line, 40);
    sViewsWithIds.put(R.id.textTutup, 41);
    sViewsWithIds.put(R.id.actionLayout, 42);
    sViewsWithIds.put(R.id.line1, 43);
    sViewsWithIds.put(R.id.transactionDBId, 44);
    sViewsWithIds.put(R.id.copyTransactionDBId, 45);
    sViewsWithIds.put(R.id.refundTxnDBId, 46);
    sViewsWithIds.put(R.id.copyRefundTxnDBId, 47);
    sViewsWithIds.put(R.id.transactionDate, 48);
    sViewsWithIds.put(R.id.paymentMethod, 49);
    sViewsWithIds.put(R.id.totalPrice, 50);
    sViewsWithIds.put(R.id.totalCoins, 51);
    sViewsWithIds.put(R.id.bonusCoins, 52);
    sViewsWithIds.put(R.id.giftPurchase, 53);
    sViewsWithIds.put(R.id.coinUsed, 54);
    sViewsWithIds.put(R.id.coinReward, 55);
    sViewsWithIds.put(R.id.totalContentPrice, 56);
    sViewsWithIds.put(R.id.deductedCoins, 57);
    sViewsWithIds.put(R.id.packagePrice, 58);
    sViewsWithIds.put(R.id.purchaseDate, 59);
    sViewsWithIds.put(R.id.liveCoinUsed, 60);
    sViewsWithIds.put(R.id.defaultCoin, 61);
    sViewsWithIds.put(R.id.line2, 62);
    sViewsWithIds.put(R.id.needHelp, 63);
    sViewsWithIds.put(R.id.helpStr, 64);
    sViewsWithIds.put(R.id.defaultHelpSection, 65);
    sViewsWithIds.put(R.id.dot1, 66);
    sViewsWithIds.put(R.id.helpStr1, 67);
    sViewsWithIds.put(R.id.dot2, 68);
    sViewsWithIds.put(R.id.helpStr2, 69);
    // The highest slot used is 70, which is why mapBindings is asked for 71 views.
    sViewsWithIds.put(R.id.errorView, 70);
  }

  public TransactionDetailsBindingImpl(DataBindingComponent bindingComponent, View view) {
    // Builds the 71-element view array (slots 0 to 70) and passes it to the array constructor
    // below.
    this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 71, sIncludes, sViewsWithIds));
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Takes the pending bits and clears them under the same lock the setters use, so a change
    // arriving mid-pass sets fresh bits and causes another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    TransactionDetailsViewModel viewModel = this.mViewModel;
    // Any source bit triggers a full recompute of every value below; no single view is refreshed
    // on its own.
    long viewModelFlags = dirtyFlags & 7L;
    CoinTransaction.Purchase purchase;
    boolean isPurchase;
    boolean isLite;
    int defaultVisibility;
    String date;
    String status;
    String totalCoins;
    String paymentMethod;
    String category;
    String transactionId;
    String title;
    String description;
    String purchaseDate;
    String totalPrice;
    int amountColor;
    String packagePriceText;
    int rewardVisibility;
    String amount;
    boolean dateVisible;
    String refundTransactionId;
    int topUpVisibility;
    String bonusCoins;
    int giftVisibility;
    String packageNameText;
    String actionText;
    String giftPurchase;
    String purchaseExpiry;
    int refundVisibility;
    int pendingVisibility;
    if (viewModelFlags != 0L) {
      // The transaction's type and status strings are compared with these enum constant names, so
      // they must match exactly, e.g. "PURCHASE".
      String refundType = TransactionType.REFUND.name();
      String purchaseType = TransactionType.PURCHASE.name();
      String giftType = TransactionType.GIFT.name();
      String pendingStatus = TransactionStatus.PENDING.name();
      String rewardType = TransactionType.REWARD.name();
      String topUpType = TransactionType.TOP_UP.name();

      ObservableField<Object> transactionField;
      if (viewModel != null) {
        transactionField = viewModel.getSelectedTransaction();
      } else {
        transactionField = null;
      }

      // Registers the field under local id 0 so its changes reach onFieldChange; a null field,
      // when there is no view model, drops any earlier registration.
      updateRegistration(0, transactionField);

      CoinTransaction transaction;
      if (transactionField != null) {
        // The field is typed Object, so anything other than a CoinTransaction stored in it fails
        // here with ClassCastException.
        transaction = (CoinTransaction) transactionField.get();
      } else {
        transaction = null;
      }

      CoinTransaction.TopUp topUp;
      boolean defaultHidden;
      CoinTransaction.Refund refund;
      String type;
      String statusName;
      String variant;
      if (transaction != null) {
        topUp = transaction.getTopup();
        type = transaction.getType();
        statusName = transaction.getTransactionStatus();
        transactionId = transaction.getId();
        variant = transaction.getPackageType();
        defaultHidden = transaction.isAllowedType();
        date = transaction.getCreatedAt();
        purchase = transaction.getPurchase();
        refund = transaction.getRefund();
      } else {
        defaultHidden = false;
        topUp = null;
        type = null;
        transactionId = null;
        date = null;
        purchase = null;
        refund = null;
        statusName = null;
        variant = null;
      }

      // Records the default-section choice as local bit 0x4000 or 0x2000; only the local copy
      // changes, so derived bits never carry over into mDirtyFlags.
      if (viewModelFlags != 0L) {
        if (defaultHidden) {
          dirtyFlags |= 0x4000L;
        } else {
          dirtyFlags |= 0x2000L;
        }
      }

      String packagePrice;
      // The view model derives the display strings and color, and is called with null when no
      // transaction is selected. The locals do not follow the getter names: title holds
      // getStatusText, status holds getMessageText, bonusCoins holds getSignedTotal, totalCoins
      // holds getSignedValue and packagePrice holds getAbsoluteAmount.
      if (viewModel != null) {
        description = viewModel.getDescription(transaction);
        actionText = viewModel.getActionLabel(transaction);
        packagePrice = viewModel.getAbsoluteAmount(transaction);
        bonusCoins = viewModel.getSignedTotal(transaction);
        amount = viewModel.getSignedCoins(transaction);
        dateVisible = viewModel.isNotSubscription(transaction);
        category = viewModel.getCoinDetails(transaction);
        title = viewModel.getStatusText(transaction);
        status = viewModel.getMessageText(transaction);
        amountColor = viewModel.getAmountColor(transaction);
        giftPurchase = viewModel.getGiftSummary(transaction);
        totalCoins = viewModel.getSignedValue(transaction);
      } else {
        totalCoins = null;
        packagePrice = null;
        description = null;
        actionText = null;
        bonusCoins = null;
        amount = null;
        dateVisible = false;
        category = null;
        title = null;
        status = null;
        amountColor = 0;
        giftPurchase = null;
      }

      // Payment method and formatted store price come only from top-up details; other types leave
      // them null.
      if (topUp != null) {
        paymentMethod = topUp.getPaymentMethod();
        totalPrice = topUp.getStorePriceFormat();
      } else {
        totalPrice = null;
        paymentMethod = null;
      }

      boolean isRefund;
      boolean isGift;
      boolean isReward;
      boolean isTopUp;
      // At most one of these is true because the five names differ; a null or unknown type makes
      // all five false, so the gift, reward, top-up and refund sections and all purchase
      // subsections stay hidden.
      if (type != null) {
        isPurchase = type.equals(purchaseType);
        isRefund = type.equals(refundType);
        isGift = type.equals(giftType);
        isReward = type.equals(rewardType);
        isTopUp = type.equals(topUpType);
      } else {
        isReward = false;
        isTopUp = false;
        isGift = false;
        isRefund = false;
        isPurchase = false;
      }

      // For PURCHASE, 0x500440 sets bits 0x40, 0x400, 0x100000 and 0x400000, which later enable
      // the live-stream, content-label, content and subscription checks; 0x280220 sets none of
      // those, so for other types the checks are skipped.
      if ((dirtyFlags & 0x7L) != 0L) {
        if (isPurchase)
          dirtyFlags |= 0x500440L;
        else
          dirtyFlags |= 0x280220L;
      }

      // Each remaining test records its outcome as one of two local bits, like the default-section
      // choice above.
      if ((dirtyFlags & 0x7L) != 0L) {
        if (isRefund)
          dirtyFlags |= 0x10L;
        else
          dirtyFlags |= 0x8L;
      }

      if ((dirtyFlags & 0x7L) != 0L) {
        if (isGift)
          dirtyFlags |= 0x100L;
        else
          dirtyFlags |= 0x80L;
      }

      if ((dirtyFlags & 0x7L) != 0L) {
        if (isReward)
          dirtyFlags |= 0x1000L;
        else
          dirtyFlags |= 0x800L;
      }

      if ((dirtyFlags & 0x7L) != 0L) {
        if (isTopUp)
          dirtyFlags |= 0x10000L;
        else
          dirtyFlags |= 0x8000L;
      }

      boolean isPending;
      // Only the exact PENDING name shows the pending icon and text; a null status counts as not
      // pending.
      if (statusName != null) {
        isPending = statusName.equals(pendingStatus);
      } else {
        isPending = false;
      }

      if ((dirtyFlags & 0x7L) != 0L) {
        if (isPending)
          dirtyFlags |= 0x1000000L;
        else
          dirtyFlags |= 0x800000L;
      }

      // A "lite" package type hides the expiry-date and package-name rows; any other or null
      // variant shows them.
      if (variant != null) {
        isLite = variant.equals("lite");
      } else {
        isLite = false;
      }

      // Android visibility codes: 0 is VISIBLE and 8 is GONE, so isAllowedType true removes the
      // default section from the layout.
      defaultVisibility = defaultHidden ? 8 : 0;
      // E.g. an absolute amount of "150" gives "150 Coins".
      packagePriceText = packagePrice + " Coins";

      // Expiry, purchase date and entity title come from purchase details, so they are null for
      // transactions without one.
      if (purchase != null) {
        purchaseExpiry = purchase.getExpiryTime();
        purchaseDate = purchase.getCreatedAt();
        packageNameText = purchase.getEntityTitle();
      } else {
        purchaseExpiry = null;
        purchaseDate = null;
        packageNameText = null;
      }

      // Refund rows show the id of the transaction that the refund is for.
      refundTransactionId = refund != null ? refund.getForTransactionId() : null;

      // Each section shows only for its own type; e.g. a GIFT transaction gives giftVisibility 0
      // and 8 for reward, top-up and refund.
      giftVisibility = isGift ? 0 : 8;
      rewardVisibility = isReward ? 0 : 8;
      topUpVisibility = isTopUp ? 0 : 8;
      pendingVisibility = isPending ? 0 : 8;
      refundVisibility = isRefund ? 0 : 8;
    } else {
      category = null;
      packageNameText = null;
      amountColor = 0;
      isLite = false;
      defaultVisibility = 0;
      giftPurchase = null;
      amount = null;
      bonusCoins = null;
      actionText = null;
      dateVisible = false;
      purchaseExpiry = null;
      title = null;
      isPurchase = false;
      giftVisibility = 0;
      description = null;
      transactionId = null;
      totalPrice = null;
      totalCoins = null;
      purchase = null;
      topUpVisibility = 0;
      rewardVisibility = 0;
      pendingVisibility = 0;
      refundTransactionId = null;
      refundVisibility = 0;
      purchaseDate = null;
      paymentMethod = null;
      packagePriceText = null;
      date = null;
      status = null;
    }

    // Subtype names are looked up only when the purchase branch set their bits.
    long subscriptionFlags = dirtyFlags & 0x400000L;
    String subscriptionValue;
    if (subscriptionFlags != 0L) {
      subscriptionValue = PurchaseSubTypes.SUBSCRIPTION.getValue();
    } else {
      subscriptionValue = null;
    }

    long contentFlags = dirtyFlags & 0x100000L;
    String contentValue;
    if (contentFlags != 0L) {
      contentValue = PurchaseSubTypes.CONTENT.getValue();
    } else {
      contentValue = null;
    }

    String subType;
    boolean isContentLabel;
    boolean isContentPurchase;
    boolean isSubscription;
    // The entity type is read only for purchases; for other types subType stays null and every
    // subtype match is false.
    if ((0x500440L & dirtyFlags) != 0L) {
      if (purchase != null) {
        subType = purchase.getEntityType();
      } else {
        subType = null;
      }

      // The content label compares with the literal "content", while the content layout below
      // compares with PurchaseSubTypes.CONTENT's value.
      if ((0x400L & dirtyFlags) != 0L && subType != null) {
        isContentLabel = subType.equals("content");
      } else {
        isContentLabel = false;
      }

      // Reads as (bit set and subType not null) ? equals : false, so a null subType never reaches
      // equals.
      isContentPurchase = contentFlags != 0L && subType != null ? subType.equals(contentValue) : false;

      if (subscriptionFlags != 0L && subType != null) {
        isSubscription = subType.equals(subscriptionValue);
      } else {
        isSubscription = false;
      }
    } else {
      isSubscription = false;
      subType = null;
      isContentPurchase = false;
      isContentLabel = false;
    }

    boolean isLiveStream;
    // Needs only bit 0x40 from the purchase branch.
    if ((0x40L & dirtyFlags) != 0L) {
      String liveStreamValue = PurchaseSubTypes.LIVE_STREAM.getValue();
      if (subType != null) {
        isLiveStream = subType.equals(liveStreamValue);
      } else {
        isLiveStream = false;
      }
    } else {
      isLiveStream = false;
    }

    long bindFlags = dirtyFlags & 0x7L;
    int contentLabelVisibility;
    if (bindFlags != 0L) {
      // Subtype matches count only for PURCHASE transactions, so each is forced false for any
      // other type.
      if (!isPurchase)
        isLiveStream = false;
      if (!isPurchase)
        isContentLabel = false;
      if (!isPurchase)
        isContentPurchase = false;
      if (!isPurchase)
        isSubscription = false;

      if (bindFlags != 0L) {
        if (isContentLabel)
          dirtyFlags |= 0x40000L;
        else
          dirtyFlags |= 0x20000L;
      }

      // E.g. a purchase whose entity type is "content" gives 0 (shown); every other case gives 8.
      contentLabelVisibility = isContentLabel ? 0 : 8;
    } else {
      // Never applied, because the view writes below need the same bits.
      isLiveStream = false;
      contentLabelVisibility = 0;
      isContentPurchase = false;
      isSubscription = false;
    }

    // Writes every view in one pass. Several views share a value: amount fills six views,
    // bonusCoins two, isLite hides four rows, and the pending and refund visibilities and
    // amountColor each drive two views.
    if ((0x7L & dirtyFlags) != 0L) {
      TextViewBindingAdapter.setText(bonusCoinsValue, bonusCoins);
      ViewExtensions.setHidden(categoryText, isSubscription);
      TextViewBindingAdapter.setText(categoryText, category);
      TextViewBindingAdapter.setText(coinRewardValue, bonusCoins);
      TextViewBindingAdapter.setText(coinUsedValue, amount);
      ViewExtensions.setVisible(dateLayout, dateVisible);
      TextViewBindingAdapter.setText(deductedCoinsValue, amount);
      TextViewBindingAdapter.setText(defaultCoinValue, amount);
      defaultCoinValue.setTextColor(amountColor);
      defaultSection.setVisibility(defaultVisibility);
      TextViewBindingAdapter.setText(dialogTitle, title);
      ViewExtensions.setHidden(expiryDate, isLite);
      ViewExtensions.setHidden(expiryDateValue, isLite);
      // All three dates (expiry, purchase and creation) go through the same formatter with a
      // three-letter month.
      TextViewBindingAdapter.setText(expiryDateValue, DateFormatter.INSTANCE.formatDateTimeWithMonth(purchaseExpiry, MonthFormat.THREE_LETTER));
      TextViewBindingAdapter.setText(giftPurchaseValue, giftPurchase);
      TextViewBindingAdapter.setText(liveCoinUsedValue, amount);
      ViewExtensions.setVisible(liveStreamLayout, isLiveStream);
      TextViewBindingAdapter.setText(actionButton, actionText);
      contentPurchaseLabel.setVisibility(contentLabelVisibility);
      ViewExtensions.setHidden(packageName, isLite);
      TextViewBindingAdapter.setText(packageNameValue, packageNameText);
      ViewExtensions.setHidden(packageNameValue, isLite);
      TextViewBindingAdapter.setText(packagePriceValue, packagePriceText);
      TextViewBindingAdapter.setText(paymentMethodValue, paymentMethod);
      ViewExtensions.setVisible(purchaseContentLayout, isContentPurchase);
      TextViewBindingAdapter.setText(purchaseDateValue, DateFormatter.INSTANCE.formatDateTimeWithMonth(purchaseDate, MonthFormat.THREE_LETTER));
      refundLayout.setVisibility(refundVisibility);
      refundTxnLayout.setVisibility(refundVisibility);
      TextViewBindingAdapter.setText(refundTxnValue, refundTransactionId);
      pendingStatusText.setVisibility(pendingVisibility);
      rewardLayout.setVisibility(rewardVisibility);
      ViewExtensions.setVisible(subscriptionLayout, isSubscription);
      topUpLayout.setVisibility(topUpVisibility);
      TextViewBindingAdapter.setText(totalCoinsValue, totalCoins);
      TextViewBindingAdapter.setText(totalContentPriceValue, amount);
      TextViewBindingAdapter.setText(totalPriceValue, totalPrice);
      TextViewBindingAdapter.setText(transactionAmount, amount);
      transactionAmount.setTextColor(amountColor);
      TextViewBindingAdapter.setText(transactionDBIdValue, transactionId);
      TextViewBindingAdapter.setText(transactionDateValue, DateFormatter.INSTANCE.formatDateTimeWithMonth(date, MonthFormat.THREE_LETTER));
      TextViewBindingAdapter.setText(transactionDescription, description);
      pendingIcon.setVisibility(pendingVisibility);
      TextViewBindingAdapter.setText(transactionStatus, status);
      giftLayout.setVisibility(giftVisibility);
    }
  }

  @Override
  public void setViewModel(TransactionDetailsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x2 makes the next pass re-read the selected-transaction field from this view model
      // and recompute everything.
      this.mDirtyFlags |= 0x2L;
    }
    // Notifies listeners of the viewModel property, then schedules executeBindings.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  public final boolean onChangeTransaction(ObservableField<Object> transaction, int fieldId) {
    // Only whole-object notifications (BR._all, which ObservableField.set sends) mark the binding
    // dirty; returning true lets the base class request a rebind.
    if (fieldId == BR._all) {
      synchronized (this) {
        this.mDirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit counts as pending, whichever source set it.
      if (this.mDirtyFlags != 0L)
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assignment rather than OR: earlier bits are replaced by bit 0x4, which alone still forces
      // a full recompute.
      this.mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId,
                               Object object,
                               int fieldId) {
    // Local id 0 is the selected-transaction field registered in executeBindings, the only local
    // field this binding declares.
    switch (localFieldId) {
      case 0:
        return onChangeTransaction((ObservableField<Object>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId,
                             Object variable) {
    boolean handled = true;
    // Only viewModel is accepted; returning false tells the caller this binding has no such
    // variable.
    if (BR.viewModel == variableId) {
      this.setViewModel((TransactionDetailsViewModel) variable);
    } else {
      handled = false;
    }

    return handled;
  }

  public TransactionDetailsBindingImpl(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observable local fields, matching the single registration at id 0;
    // each slot is cast to the view type the base class expects, so moving a view in the layout
    // breaks these casts.
    super(bindingComponent, root, 1
        , (FrameLayout) bindings[42]
        , (TextView) bindings[52]
        , (TextView) bindings[18]
        , (TextView) bindings[8]
        , (TextView) bindings[55]
        , (TextView) bindings[23]
        , (TextView) bindings[54]
        , (TextView) bindings[21]
        , (TextView) bindings[47]
        , (TextView) bindings[45]
        , (ConstraintLayout) bindings[12]
        , (TextView) bindings[57]
        , (TextView) bindings[27]
        , (TextView) bindings[61]
        , (TextView) bindings[38]
        , (ConstraintLayout) bindings[65]
        , (ConstraintLayout) bindings[37]
        , (TextView) bindings[1]
        , (TextView) bindings[66]
        , (TextView) bindings[68]
        , (ErrorView) bindings[70]
        , (TextView) bindings[33]
        , (TextView) bindings[34]
        , (TextView) bindings[53]
        , (TextView) bindings[20]
        , (TextView) bindings[64]
        , (TextView) bindings[67]
        , (TextView) bindings[69]
        , (View) bindings[40]
        , (View) bindings[43]
        , (View) bindings[62]
        , (TextView) bindings[60]
        , (TextView) bindings[36]
        , (ConstraintLayout) bindings[35]
        , (TextView) bindings[63]
        , (MaterialButton) bindings[39]
        , (TextView) bindings[7]
        , (TextView) bindings[29]
        , (TextView) bindings[30]
        , (TextView) bindings[58]
        , (TextView) bindings[31]
        , (TextView) bindings[49]
        , (TextView) bindings[15]
        , (ConstraintLayout) bindings[24]
        , (TextView) bindings[59]
        , (TextView) bindings[32]
        , (ConstraintLayout) bindings[26]
        , (TextView) bindings[46]
        , (ConstraintLayout) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        , (ConstraintLayout) bindings[22]
        , (ConstraintLayout) bindings[28]
        , (TextView) bindings[41]
        , (ConstraintLayout) bindings[14]
        , (TextView) bindings[51]
        , (TextView) bindings[17]
        , (TextView) bindings[56]
        , (TextView) bindings[25]
        , (TextView) bindings[50]
        , (TextView) bindings[16]
        , (TextView) bindings[2]
        , (TextView) bindings[44]
        , (TextView) bindings[9]
        , (TextView) bindings[48]
        , (TextView) bindings[13]
        , (TextView) bindings[5]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (ConstraintLayout) bindings[19]
    );
    // Clears the tags on the bound views that mapBindings used to find them.
    this.bonusCoinsValue.setTag(null);
    this.categoryText.setTag(null);
    this.coinRewardValue.setTag(null);
    this.coinUsedValue.setTag(null);
    this.dateLayout.setTag(null);
    this.deductedCoinsValue.setTag(null);
    this.defaultCoinValue.setTag(null);
    this.defaultSection.setTag(null);
    this.dialogTitle.setTag(null);
    this.expiryDate.setTag(null);
    this.expiryDateValue.setTag(null);
    this.giftPurchaseValue.setTag(null);
    this.liveCoinUsedValue.setTag(null);
    this.liveStreamLayout.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.actionButton.setTag(null);
    this.contentPurchaseLabel.setTag(null);
    this.packageName.setTag(null);
    this.packageNameValue.setTag(null);
    this.packagePriceValue.setTag(null);
    this.paymentMethodValue.setTag(null);
    this.purchaseContentLayout.setTag(null);
    this.purchaseDateValue.setTag(null);
    this.refundLayout.setTag(null);
    this.refundTxnLayout.setTag(null);
    this.refundTxnValue.setTag(null);
    this.pendingStatusText.setTag(null);
    this.rewardLayout.setTag(null);
    this.subscriptionLayout.setTag(null);
    this.topUpLayout.setTag(null);
    this.totalCoinsValue.setTag(null);
    this.totalContentPriceValue.setTag(null);
    this.totalPriceValue.setTag(null);
    this.transactionAmount.setTag(null);
    this.transactionDBIdValue.setTag(null);
    this.transactionDateValue.setTag(null);
    this.transactionDescription.setTag(null);
    this.pendingIcon.setTag(null);
    this.transactionStatus.setTag(null);
    this.giftLayout.setTag(null);
    // Links the root view to this binding so the binding can be found from the view.
    setRootTag(root);
    // Replaces the initial -1 in mDirtyFlags with bit 0x4 alone and schedules the first pass, so
    // the derived bits start clear.
    invalidateAll();
  }
}
