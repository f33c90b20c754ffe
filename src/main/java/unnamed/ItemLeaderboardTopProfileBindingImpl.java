/*
 * Binds one leaderboard row to a LeaderBoardItemViewState and a LeaderboardViewModel. Setters and
 * observed field changes OR bits into dirtyFlags under a lock and request a rebind.
 * executeBindings later takes and clears those bits, and updates only the views whose mask
 * matches. The state is registered as observed slot 0, so its field changes arrive through
 * onFieldChange. A click on the root asks the view model to open the row user's profile, but only
 * once both variables are set.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.BR;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

public class ItemLeaderboardTopProfileBindingImpl extends ItemLeaderboardTopProfileBinding implements ClickCallback.ClickListener {
    public static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps the viewImgCenter id to binding slot 7, which the constructor passes to the superclass
     * as its last view.
     */
    public static final SparseIntArray sViewsWithIds;
    public final ConstraintLayout rootView;
    /**
     * Bit set of pending updates: 1 means a new state, 2 the view model, 4 to 64 single state
     * fields, and 128 full invalidation. executeBindings tests it against per-view masks.
     */
    public long dirtyFlags;
    public final View.OnClickListener clickListener;

    static {
        includes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(noice.app.R.id.viewImgCenter, 7);
    }

    public ItemLeaderboardTopProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 is the root, 1 to 6 are the views whose tags are cleared below, and 7 is
        // the view mapped in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }

    public ItemLeaderboardTopProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                1,
                (AppCompatImageView) bindings[1],
                (ShapeableImageView) bindings[2],
                (MaterialTextView) bindings[3],
                (MaterialTextView) bindings[6],
                (MaterialTextView) bindings[5],
                (MaterialTextView) bindings[4],
                (View) bindings[7]);
        this.dirtyFlags = -1;
        this.imgTopRank.setTag(null);
        this.imgProfile.setTag(null);
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.txtRank.setTag(null);
        this.txtCoins.setTag(null);
        this.txtSelf.setTag(null);
        this.txtUserName.setTag(null);
        setRootTag(root);
        // Callback id 1 is routed to onClick, which ignores the id.
        this.clickListener = new ClickCallback(this, 1);
        // invalidateAll replaces the -1 set above with 128, a bit present in every view mask, so
        // the first binding pass writes every view, the click listener and the self label.
        invalidateAll();
    }

    /**
     * Turns an observed field id of the state into one dirty bit, and BR._all marks the whole
     * state. Example: id 37 sets bit 4, which is part of mask 0x85, so only the rank views
     * refresh. Unknown ids return false and set no bit.
     */
    private boolean setStateDirtyFlag(LeaderBoardItemViewState state, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
        } else if (fieldId == 37) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
        } else if (fieldId == 36) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
        } else if (fieldId == 58) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
        } else if (fieldId == 45) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
        } else if (fieldId == 8) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
        } else {
            return false;
        }
        return true;
    }

    public void setState(LeaderBoardItemViewState state) {
        // Registers the state as observed slot 0, so its later field changes reach onFieldChange.
        updateRegistration(0, state);
        this.itemState = state;
        synchronized (this) {
            // Bit 1 appears in every state mask, so a new state refreshes all state-driven views.
            // It does not touch the click listener or the self label, which only bit 128 covers.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared under the lock, so a change made during binding sets
            // fresh bits and requests its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LeaderBoardItemViewState state = this.itemState;
        String coinsText = null;
        String userName;
        int selfVisibility;
        String rankText;
        String profilePic;
        int rankVisibility;
        Integer rank;
        // 0xFD is every low bit except 2, so a view model change on its own skips reading the
        // state; the view model is only read on click.
        if ((dirtyFlags & 0xFD) != 0x0L) {
            // 0x85 is 128|4|1: full invalidation, a new state, or field id 37.
            if ((dirtyFlags & 0x85) != 0x0L) {
                if (state != null) {
                    rank = state.getRank();
                } else {
                    rank = null;
                }
                // A null rank unboxes to 0 and counts as not first. Example: a null rank gives
                // rankValue 0, rankVisibility 8 (GONE) and null rank text.
                int rankValue = ViewDataBinding.safeUnbox(rank);
                if (rank != null) {
                    rankText = rank.toString();
                } else {
                    rankText = null;
                }
                boolean isFirst = rankValue == 1;
                if ((dirtyFlags & 0x85) != 0x0L) {
                    if (isFirst) {
                        dirtyFlags |= 0x800;
                    } else {
                        dirtyFlags |= 0x400;
                    }
                }
                // Only the first place shows the top-rank image.
                if (!isFirst) {
                    rankVisibility = 8;
                } else {
                    rankVisibility = 0;
                }
            }
            else {
                // These are not recomputed because they are only applied under mask 0x85, which
                // did not match.
                rank = null;
                rankText = null;
                rankVisibility = 0;
            }

            // 0x91 is 128|16|1, so field id 58 is the one that refreshes the user name.
            if ((dirtyFlags & 0x91) != 0x0L && state != null) {
                userName = state.getUserName();
            } else {
                userName = null;
            }

            // 0x89 is 128|8|1, so field id 36 refreshes the profile picture.
            if ((dirtyFlags & 0x89) != 0x0L && state != null) {
                profilePic = state.getProfilePic();
            } else {
                profilePic = null;
            }

            // 0xC1 is 128|64|1, so field id 8 refreshes the coin text. A null coins value reaches
            // TextFormatter.format as null.
            if ((dirtyFlags & 0xC1) != 0x0L) {
                Long coins;
                if (state != null) {
                    coins = state.getCoins();
                } else {
                    coins = null;
                }
                if (coins != null) {
                    coinsText = coins.toString();
                }
                coinsText = TextFormatter.format(coinsText);
            }

            // 0xA1 is 128|32|1, so field id 45 refreshes the self marker. A null state counts as
            // not self, so the marker gets visibility 8.
            if ((dirtyFlags & 0xA1) != 0x0L) {
                boolean self = false;
                if (state != null) {
                    self = state.getSelf();
                }

                if ((dirtyFlags & 0xA1) != 0x0L) {
                    if (self) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                selfVisibility = 0;
                if (!self)
                    selfVisibility = 8;
            } else {
                selfVisibility = 0;
            }
        }
        else {
            rank = null;
            rankText = null;
            profilePic = null;
            coinsText = null;
            userName = null;
            selfVisibility = 0;
            rankVisibility = 0;
        }

        // Each view block below uses the same mask that computed its values, so a view is written
        // only when one of its inputs changed.
        if ((dirtyFlags & 0x85) != 0x0L) {
            this.imgTopRank.setVisibility(rankVisibility);
            ViewExtensions.setRankBadge(this.txtRank, rank);
            TextViewBindingAdapter.setText(this.txtRank, rankText);
        }
        if ((dirtyFlags & 0x89) != 0x0L) {
            // The ic_user_profile drawable is passed along with the picture, which is null here
            // when the state is null.
            ViewExtensions.loadImage(this.imgProfile, profilePic, true, AppCompatResources.getDrawable(this.imgProfile.getContext(), noice.app.R.drawable.ic_user_profile));
        }

        // Bit 128 alone covers the click listener and the self label, since neither depends on the
        // state.
        if ((dirtyFlags & 0x80) != 0x0L) {
            this.rootView.setOnClickListener(this.clickListener);
            // The label text is a leading space followed by the self_label string.
            TextViewBindingAdapter.setText(this.txtSelf, " " + this.txtSelf.getResources().getString(noice.app.R.string.self_label));
        }
        if ((dirtyFlags & 0xC1) != 0x0L) {
            TextViewBindingAdapter.setText(this.txtCoins, coinsText);
        }
        if ((dirtyFlags & 0xA1) != 0x0L) {
            this.txtSelf.setVisibility(selfVisibility);
        }
        if ((dirtyFlags & 0x91) != 0x0L) {
            ViewExtensions.setEllipsizedText(this.txtUserName, userName, 12);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including bit 2, which writes no view.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops earlier bits; 128 already falls inside every
            // view mask.
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, registered in setState.
        if (localFieldId != 0) {
            return false;
        }
        return setStateDirtyFlag((LeaderBoardItemViewState) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the state and the view model are accepted. Other ids return false.
        if (BR.state != variableId) {
            if (BR.viewModel == variableId) {
                this.setViewModel((LeaderboardViewModel) variable);
            }
            else {
                variableSet = false;
            }
        }
        else {
            this.setState((LeaderBoardItemViewState) variable);
        }
        return variableSet;
    }

    public void setViewModel(LeaderboardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 is outside every view mask, so the rebind requested here writes no view; the
            // new model is read when a click arrives.
            this.dirtyFlags |= 0x2;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View view) {
        LeaderBoardItemViewState state = this.itemState;
        LeaderboardViewModel viewModel = this.viewModel;
        // A click before both the view model and the state are set does nothing.
        if (viewModel != null && state != null) {
            viewModel.navigateToProfile(state.getUserId(), "GiftLeaderBoard");
        }
    }
}
