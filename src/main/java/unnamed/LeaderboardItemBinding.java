/*
 * Data-binding class for one leaderboard row, which shows rank, user name, profile picture, coin
 * count and a self label. Changes to the state object or its observed fields set bits in
 * mDirtyFlags, and executeBindings later reads and clears those bits and refreshes only the views
 * tied to them. A click on the row opens the user's profile through the view model. Setters and
 * field-change callbacks only set bits and request a rebind, so the views are touched only inside
 * executeBindings.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.BR;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

public class LeaderboardItemBinding extends ItemLeaderboardDefaultBinding implements ClickCallback.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits 1 and 2 mark a new state and a new view model. Bits 4, 8, 16, 32 and 64 mark field
     * changes, and 128 forces a full refresh. Bits 256 through 8192 are derived inside
     * executeBindings.
     */
    public long mDirtyFlags;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final View.OnClickListener mCallback;

    public LeaderboardItemBinding(DataBindingComponent bindingComponent, View view) {
        // The value 6 is the number of views mapped from the layout, which fills bindings slots 0
        // to 5 that the other constructor reads.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Maps a field ID reported by the observed state to one dirty bit. BR._all sets bit 1, and the
     * fields 45, 37, 36, 58 and 8 set bits 4, 8, 16, 32 and 64. Any other ID returns false, which
     * means no rebind is needed.
     */
    public final boolean updateDirtyFlag(LeaderBoardItemViewState leaderBoardItemViewState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        if (fieldId == 45) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 37) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 58) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 8) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    public void setState(@Nullable LeaderBoardItemViewState state) {
        // Slot 0 registers the state as an observable, so its later field changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, state);
        this.state = state;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the flags and clears them under the lock, so changes made during
        // binding are kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LeaderBoardItemViewState state = this.state;
        int showPlus = 0;
        Integer rank;
        boolean self;
        String userName;
        String profilePic;
        String coinsText;
        int selfVisibility;
        // The mask 253 covers every bit except 2; a view model change alone leaves all the values
        // below null or false.
        if ((253 & dirtyFlags) != 0) {
            // Each mask combines 1 and 128 with the field bit that feeds the value. Rank uses 137
            // (bit 8), user name 161 (bit 32), picture 145 (bit 16), coins 193 (bit 64) and self
            // 141 (bits 4 and 8).
            if ((dirtyFlags & 137) != 0 && state != null) {
                rank = state.getRank();
            } else {
                rank = null;
            }
            if ((dirtyFlags & 161) != 0 && state != null) {
                userName = state.getUserName();
            } else {
                userName = null;
            }
            if ((dirtyFlags & 145) != 0 && state != null) {
                profilePic = state.getProfilePic();
            } else {
                profilePic = null;
            }
            // A missing state or null coin count passes null to TextFormatter.format.
            if ((dirtyFlags & 193) != 0) {
                Long coins;
                if (state != null) {
                    coins = state.getCoins();
                } else {
                    coins = null;
                }
                String coinsString = coins != null ? coins.toString() : null;
                coinsText = TextFormatter.format(coinsString);
            } else {
                coinsText = null;
            }
            if ((141 & dirtyFlags) != 0) {
                if (state != null) {
                    self = state.getSelf();
                } else {
                    self = false;
                }
                // Bit 512 or 256 records which branch the self flag took for the label's
                // visibility.
                if ((dirtyFlags & 133) != 0) {
                    long visibilityFlag;
                    if (self) {
                        visibilityFlag = 512;
                    } else {
                        visibilityFlag = 256;
                    }
                    dirtyFlags |= visibilityFlag;
                }
                // Bit 2048 is set only for the user's own row, and it is the only case where the
                // rank limit is checked below.
                if ((dirtyFlags & 141) != 0) {
                    if (self) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
                if ((dirtyFlags & 133) == 0) {
                    selfVisibility = 0;
                } else if (self) {
                    selfVisibility = 0;
                } else {
                    // The label is GONE (8) for other users' rows and VISIBLE (0) for the user's
                    // own row.
                    selfVisibility = 8;
                }
            } else {
                self = false;
                selfVisibility = 0;
            }
        } else {
            self = false;
            selfVisibility = 0;
            rank = null;
            profilePic = null;
            coinsText = null;
            userName = null;
        }
        int rankOverLimit;
        if ((dirtyFlags & 2048) != 0) {
            if (state != null) {
                rank = state.getRank();
            }
            // safeUnbox turns a null rank into 0, so a missing rank never counts as over the
            // limit. For example, rank 150 gives 1 and rank 99 gives 0.
            rankOverLimit = ViewDataBinding.safeUnbox(rank) > 99 ? 1 : 0;
        } else {
            rankOverLimit = 0;
        }
        long selfFlags = dirtyFlags & 141;
        if (selfFlags != 0) {
            if (self) {
                // The plus sign is shown only on the user's own row with a rank over 99. Another
                // user with rank 150 keeps showPlus at 0.
                showPlus = rankOverLimit;
            }
            if (selfFlags != 0) {
                if (showPlus != 0) {
                    dirtyFlags |= 8192;
                } else {
                    dirtyFlags |= 4096;
                }
            }
        }
        String rankString;
        String rankWithPlus;
        // Bits 4096 and 8192 come from the step above, so the rank strings are built whenever self
        // or rank was dirty.
        if ((12288 & dirtyFlags) != 0) {
            if (state != null) {
                rank = state.getRank();
            }
            if (rank != null) {
                rankString = rank.toString();
            } else {
                rankString = null;
            }
            // For the user's own row with rank 150, rankWithPlus becomes "150+", and rankString
            // "150" is used otherwise.
            rankWithPlus = (dirtyFlags & 8192) != 0 ? rankString + "+" : null;
        } else {
            rankString = null;
            rankWithPlus = null;
        }
        long rankFlags = dirtyFlags & 141;
        String rankText = rankFlags != 0 ? TextFormatter.format(showPlus != 0 ? rankWithPlus : rankString) : null;
        if ((dirtyFlags & 145) != 0) {
            // The profile image loads with ic_user_profile as the fallback drawable passed to
            // loadImage.
            ViewExtensions.loadImage(this.profileImage, profilePic, true, AppCompatResources.getDrawable(this.profileImage.getContext(), noice.app.R.drawable.ic_user_profile));
        }
        // Bit 128 is set only by invalidateAll, so the click listener and the label text with its
        // leading space are set once per full refresh.
        if ((dirtyFlags & 128) != 0) {
            this.rootLayout.setOnClickListener(this.mCallback);
            TextViewBindingAdapter.setText(this.selfLabelView, " " + this.selfLabelView.getResources().getString(noice.app.R.string.self_label));
        }
        if (rankFlags != 0) {
            TextViewBindingAdapter.setText(this.rankView, rankText);
        }
        if ((dirtyFlags & 137) != 0) {
            // The rank badge receives the raw rank, which may be null, rather than the formatted
            // text.
            ViewExtensions.setRankBadge(this.rankView, rank);
        }
        if ((dirtyFlags & 193) != 0) {
            TextViewBindingAdapter.setText(this.coinsView, coinsText);
        }
        if ((dirtyFlags & 133) != 0) {
            this.selfLabelView.setVisibility(selfVisibility);
        }
        if ((dirtyFlags & 161) != 0) {
            TextViewBindingAdapter.setText(this.userNameView, userName);
        }
    }

    public void setViewModel(@Nullable LeaderboardViewModel viewModel) {
        // The view model is not registered as an observable; onClick reads it when the click
        // happens.
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both fields are read when the click happens, and the click does nothing until both have
        // been set.
        LeaderBoardItemViewState state = this.state;
        LeaderboardViewModel viewModel = this.viewModel;
        if (viewModel != null && state != null) {
            viewModel.navigateToProfile(state.getUserId(), "GiftLeaderBoard");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces all pending bits with 128, which every view mask in executeBindings
            // includes, so the next pass refreshes every view.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the state registered in setState, is observed.
        if (localFieldId != 0) {
            return false;
        }
        return updateDirtyFlag((LeaderBoardItemViewState) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.state == variableId) {
            setState((LeaderBoardItemViewState) variable);
        } else if (BR.viewModel != variableId) {
            return false;
        } else {
            setViewModel((LeaderboardViewModel) variable);
        }
        return true;
    }

    public LeaderboardItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // bindings slot 0 is the root layout, and slots 1 to 5 go to the superclass as the image
        // and the four text views in the order it expects.
        super(bindingComponent, view, 1, (ShapeableImageView) bindings[2], (MaterialTextView) bindings[1], (MaterialTextView) bindings[5], (MaterialTextView) bindings[4], (MaterialTextView) bindings[3]);
        this.mDirtyFlags = -1;
        this.profileImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rankView.setTag(null);
        this.coinsView.setTag(null);
        this.selfLabelView.setTag(null);
        this.userNameView.setTag(null);
        setRootTag(view);
        this.mCallback = new ClickCallback(this, 1);
        // This overwrites the -1 set above with 128 and schedules the first full bind.
        invalidateAll();
    }
}
