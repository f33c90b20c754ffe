/*
 * Keeps the views of a live-stream player screen in step with a LiveStreamViewModel's
 * StreamViewState and a separate hand count, and turns view clicks into LiveStreamEvent calls on
 * that view model. The setters and the per-observable change handlers only set bits in the shared
 * dirtyFlags mask, under a lock on the binding. executeBindings later takes and clears that mask
 * and reads only the pieces of state whose bits are set. It registers each observable it reads in
 * a numbered slot, so that a later change comes back through onFieldChange as that slot's bit. It
 * then writes only the views whose inputs were touched. The constructor creates all click
 * listeners before its first invalidateAll, so the first full pass can attach them.
 */
package unnamed;

import androidx.databinding.ObservableInt;

import androidx.databinding.ObservableBoolean;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import noice.app.modules.live.model.PinChat;
import noice.app.modules.live.model.RaiseHand;
import noice.app.modules.live.stream.common.StreamViewState;
import noice.app.modules.live.stream.player.LiveStreamEvent;
import noice.app.modules.live.stream.player.LiveStreamViewModel;
import noice.app.modules.live.stream.player.components.sub.PlayerChatViewItem;
import noice.app.utils.livereaction.LiveReactionView;
import noice.app.views.FadingEdgeTopRecyclerView;
import noice.app.views.LiveCampaignView;

/**
 * Acts as the listener for every ClickCallback it creates, each built with a numeric id. onClick
 * receives that id back and picks the matching LiveStreamEvent.
 */
public class LiveStreamPlayerBinding extends LiveStreamPlayerBindingBase implements ClickCallback.ClickListener {

    /**
     * Null tells mapBindings that the layout has no included sub-layouts to bind.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 34–49 of the bindings array, for views that are found by id. Slots
     * below 34 are filled by mapBindings from the layout's own binding tags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each index must agree with the cast at the same index in the three-argument constructor.
        // For example, 39 is cast to ComposeView there and 43 to FadingEdgeTopRecyclerView, so a
        // mismatch fails with ClassCastException at construction.
        sViewsWithIds.put(noice.app.R.id.consScroll, 34);
        sViewsWithIds.put(noice.app.R.id.imgHeader, 35);
        sViewsWithIds.put(noice.app.R.id.headingLayout, 36);
        sViewsWithIds.put(noice.app.R.id.txtNoVideo, 37);
        sViewsWithIds.put(noice.app.R.id.txtNoVideoDesc, 38);
        sViewsWithIds.put(noice.app.R.id.composeRegular, 39);
        sViewsWithIds.put(noice.app.R.id.notificationSeeAll, 40);
        sViewsWithIds.put(noice.app.R.id.progressBar, 41);
        sViewsWithIds.put(noice.app.R.id.player_chats, 42);
        sViewsWithIds.put(noice.app.R.id.recyclerview, 43);
        sViewsWithIds.put(noice.app.R.id.inputLayout, 44);
        sViewsWithIds.put(noice.app.R.id.imgChat, 45);
        sViewsWithIds.put(noice.app.R.id.btnLayout, 46);
        sViewsWithIds.put(noice.app.R.id.liveReactionView, 47);
        sViewsWithIds.put(noice.app.R.id.bgView, 48);
        sViewsWithIds.put(noice.app.R.id.addedAsSpeaker, 49);
    }

    /**
     * Bits 0–30 match the observable slot numbers, so slot n sets 1L << n (slot 13, campaigns, is
     * 0x2000). Bit 31 marks the hand count, bit 32 the view model, and bit 33 a full rebind. Bits
     * 34–47 are never stored here; executeBindings adds them only to its local copy. The field
     * starts at -1, but the constructor's invalidateAll replaces it with bit 33 alone. Every read
     * and write holds the lock on this.
     */
    public long dirtyFlags = -1L;

    /**
     * Held in this class rather than the base. Besides its own visibility binding, it is the first
     * target of the video placeholder binding.
     */
    @NonNull
    public final LinearLayoutCompat speakerRow;
    /**
     * Taken from bindings index 30; its visibility follows the state's progress-visible flag.
     */
    @NonNull
    public final LinearProgressIndicator progressIndicator;
    // listeners
    public final View.OnClickListener clickListener15;
    /**
     * Each field's number is the id given to its ClickCallback and the case it reaches in onClick.
     * For example, clickListener14 is put on cardNewChat and raises NewChatClick.
     */
    public final View.OnClickListener clickListener2;
    public final View.OnClickListener clickListener16;
    public final View.OnClickListener clickListener9;
    public final View.OnClickListener clickListener1;
    public final View.OnClickListener clickListener13;
    public final View.OnClickListener clickListener8;
    public final View.OnClickListener clickListener14;
    public final View.OnClickListener clickListener7;
    public final View.OnClickListener clickListener11;
    public final View.OnClickListener clickListener6;
    public final View.OnClickListener clickListener12;
    public final View.OnClickListener clickListener5;
    public final View.OnClickListener clickListener4;
    public final View.OnClickListener clickListener10;
    public final View.OnClickListener clickListener3;

    /**
     * mapBindings walks the root and fills a 50-element array, indices 0 to 49, which the next
     * constructor casts into typed views.
     */
    public LiveStreamPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }

    /**
     * The value 31 is the number of observable slots, 0 to 30, which matches the cases in
     * onFieldChange. The argument order must match the base constructor, and each index must match
     * the layout's view type.
     */
    public LiveStreamPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 31, (TextView) bindings[49]
                , (View) bindings[48]
                , (LinearLayoutCompat) bindings[46]
                , (View) bindings[17]
                , (LiveCampaignView) bindings[33]
                , (CardView) bindings[27]
                , (ProgressBar) bindings[15]
                , (ComposeView) bindings[39]
                , (ConstraintLayout) bindings[34]
                , (TextView) bindings[31]
                , (ImageView) bindings[1]
                , (TextView) bindings[23]
                , (ImageView) bindings[6]
                , (ConstraintLayout) bindings[36]
                , (ImageView) bindings[4]
                , (AppCompatImageView) bindings[45]
                , (AppCompatImageView) bindings[35]
                , (ImageView) bindings[26]
                , (LinearLayoutCompat) bindings[3]
                , (ConstraintLayout) bindings[44]
                , (ConstraintLayout) bindings[24]
                , (ConstraintLayout) bindings[0]
                , (LiveReactionView) bindings[47]
                , (ShapeableImageView) bindings[7]
                , (TextView) bindings[21]
                , (TextView) bindings[40]
                , (TextView) bindings[13]
                , (ProgressBar) bindings[19]
                , (PlayerChatViewItem) bindings[16]
                , (ConstraintLayout) bindings[42]
                , (ProgressBar) bindings[41]
                , (LinearLayout) bindings[12]
                , (FadingEdgeTopRecyclerView) bindings[43]
                , (TextView) bindings[2]
                , (TextView) bindings[20]
                , (ConstraintLayout) bindings[29]
                , (TextView) bindings[18]
                , (MaterialTextView) bindings[10]
                , (TextView) bindings[25]
                , (TextView) bindings[28]
                , (MaterialTextView) bindings[9]
                , (TextView) bindings[37]
                , (TextView) bindings[38]
                , (MaterialTextView) bindings[8]
                , (TextView) bindings[22]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[32]
        );
        // Each tagged view has its tag cleared once it has been picked up, so the tag no longer
        // holds the lookup marker.
        this.campaignBgView.setTag(null);
        this.campaignView.setTag(null);
        this.cardNewChat.setTag(null);
        this.loadingProgress.setTag(null);
        this.countLabel.setTag(null);
        this.headerIcon.setTag(null);
        this.actionText.setTag(null);
        this.headerAction.setTag(null);
        this.headerBadge.setTag(null);
        this.imgReaction.setTag(null);
        this.infoLayout.setTag(null);
        this.joinLayout.setTag(null);
        this.rootLayout.setTag(null);
        // These two views are stored on this class, so they are cast and assigned here instead of
        // going through super.
        this.speakerRow = (LinearLayoutCompat) bindings[11];
        this.speakerRow.setTag(null);
        this.progressIndicator = (LinearProgressIndicator) bindings[30];
        this.progressIndicator.setTag(null);
        this.imgAvatar.setTag(null);
        this.toggleText.setTag(null);
        this.raiseHandText.setTag(null);
        this.chatInputProgress.setTag(null);
        this.pinnedChat.setTag(null);
        this.actionLayout.setTag(null);
        this.titleText.setTag(null);
        this.chatActionText.setTag(null);
        this.overlayLayout.setTag(null);
        this.chatInputView.setTag(null);
        this.countButton.setTag(null);
        this.reactionCountText.setTag(null);
        this.newChatText.setTag(null);
        this.countChip.setTag(null);
        this.secondaryButton.setTag(null);
        this.videoToggle.setTag(null);
        this.statusLayout.setTag(null);
        this.bannerLayout.setTag(null);
        this.footerText.setTag(null);
        // Links the root view to this binding, which is needed for later lookups of the binding
        // from its root.
        setRootTag(root);
        // Every listener must exist before invalidateAll below, because the first pass sets all of
        // them on their views at once.
        this.clickListener15 = new ClickCallback(this, 15);
        this.clickListener2 = new ClickCallback(this, 2);
        this.clickListener16 = new ClickCallback(this, 16);
        this.clickListener9 = new ClickCallback(this, 9);
        this.clickListener1 = new ClickCallback(this, 1);
        this.clickListener13 = new ClickCallback(this, 13);
        this.clickListener8 = new ClickCallback(this, 8);
        this.clickListener14 = new ClickCallback(this, 14);
        this.clickListener7 = new ClickCallback(this, 7);
        this.clickListener11 = new ClickCallback(this, 11);
        this.clickListener6 = new ClickCallback(this, 6);
        this.clickListener12 = new ClickCallback(this, 12);
        this.clickListener5 = new ClickCallback(this, 5);
        this.clickListener4 = new ClickCallback(this, 4);
        this.clickListener10 = new ClickCallback(this, 10);
        this.clickListener3 = new ClickCallback(this, 3);
        // Sets only bit 33 and schedules a rebind. Bit 33 is in every section mask, so the first
        // pass reads all state and attaches all listeners.
        invalidateAll();
    }

    /**
     * Makes a single pass. It snapshots the dirty bits, reads the state pieces whose bits are set,
     * derives combined flags by adding branch bits to its local mask, and then pushes values to
     * the views. Each view write is guarded by the same mask as the value it uses, so untouched
     * views are not written again.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The field is cleared inside the lock while the work runs outside it. A change that
        // arrives during the pass sets a fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The two bound variables are read once, so a setter running mid-pass cannot mix an old
        // value with a new one within this pass.
        Integer handCount = this.handCount;
        LiveStreamViewModel viewModel = this.viewModel;
        int baseValue;
        // Mask 0x280000000 is the hand-count bit 31 plus full-rebind bit 33. safeUnbox turns a
        // null count into 0.
        if ((dirtyFlags & 0x280000000L) != 0L) {
            baseValue = ViewDataBinding.safeUnbox(handCount);
        } else {
            baseValue = 0;
        }
        // This value is never assigned. It serves only as the fallback when join flags are absent
        // at the layout-enabled read.
        ObservableBoolean noFlag = null;
        float alphaValue = 0.0F;
        int hasCampaigns;
        boolean primaryMode;
        boolean notPrimaryMode;
        boolean joinLayoutEnabled;
        boolean videoAvailableToggle;
        int videoIcon;
        String unseenChatsText;
        String countText;
        boolean chatInputLoading;
        boolean bannerVisible;
        String secondaryCountText;
        String chatInputValue;
        String title;
        boolean overlayVisible;
        boolean chatInputClickable;
        androidx.databinding.ObservableList campaigns;
        boolean infoVisible;
        boolean reactionEnabled;
        boolean statusVisible;
        RaiseHand raiseHand;
        boolean actionVisible;
        StreamViewState streamViewState;
        boolean unseenChatsVisible;
        VideoState placeholder;
        ObservableBoolean speakerVisibleFlag;
        boolean loading;
        PinChat pinChat;
        boolean toggleVisible;
        String reactionCount;
        boolean toggleEnabled;
        boolean speakerVisible;
        boolean videoAvailable;
        boolean progressVisible;
        // The mask covers observable bits 0–30, the view model bit 32 and full rebind bit 33, but
        // not bit 31. A change to the hand count alone skips every state read and all the
        // registration work.
        if ((0x37fffffffL & dirtyFlags) != 0L) {
            // When the view model is null, every getter below yields null. Each updateRegistration
            // then receives null and releases its slot, and every value falls back to false, 0 or
            // null.
            if (viewModel != null) {
                streamViewState = viewModel.getViewState();
            } else {
                streamViewState = null;
            }
            // Each block uses the pattern 0x300000000 plus its own slot bit. Here 0x300000001
            // re-reads the count when slot 0 fires, when the view model is replaced, or on a full
            // rebind.
            if ((dirtyFlags & 0x300000001L) != 0L) {
                ObservableInt count;
                if (streamViewState != null) {
                    count = streamViewState.getCount();
                } else {
                    count = null;
                }
                // The slot is re-registered on every entry, so replacing the state object moves
                // the listener to the new observable and drops the old one.
                updateRegistration(0, count);
                // A missing observable is shown as the formatted text of 0. A count of 5 is shown
                // as TextFormatter.format("5").
                countText = TextFormatter.format(String.valueOf(count != null ? count.get() : 0));
            } else {
                countText = null;
            }
            // Slot 1 toggle-enabled flag. Its result marks branch bit 37 (true) or 36 (false) in
            // the local mask.
            long toggleDirty = dirtyFlags & 0x300000002L;
            if (toggleDirty != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getToggleEnabled();
                } else {
                    flag = null;
                }
                updateRegistration(1, flag);
                if (flag != null) {
                    toggleEnabled = flag.get();
                } else {
                    toggleEnabled = false;
                }
                if (toggleDirty != 0L) {
                    dirtyFlags |= toggleEnabled ? 137438953472L : 68719476736L;
                }
                // The toggle text is fully opaque when enabled and dimmed to 0.3 alpha when
                // disabled.
                alphaValue = toggleEnabled ? 1.0F : 0.3F;
            } else {
                toggleEnabled = false;
            }
            // Mask 0x300020004 covers slots 2 and 17. The unseen-chats object is fetched once and
            // feeds both the count text and the visibility flag.
            if ((dirtyFlags & 0x300020004L) != 0L) {
                StreamViewState.UnseenChats chats;
                if (streamViewState != null) {
                    chats = streamViewState.getUnseenChats();
                } else {
                    chats = null;
                }
                if ((dirtyFlags & 0x300000004L) != 0L) {
                    ObservableInt count;
                    if (chats != null) {
                        count = chats.getCount();
                    } else {
                        count = null;
                    }
                    updateRegistration(2, count);
                    // For a count of 3 the text becomes "3 " followed by the new_chat string
                    // resource. A null count yields "0 " followed by that string.
                    String prefix = (count != null ? count.get() : 0) + " ";
                    unseenChatsText = prefix + newChatText.getResources().getString(noice.app.R.string.new_chat);
                } else {
                    unseenChatsText = null;
                }
                if ((dirtyFlags & 0x300020000L) != 0L) {
                    ObservableBoolean flag;
                    if (chats != null) {
                        flag = chats.getVisible();
                    } else {
                        flag = null;
                    }
                    updateRegistration(17, flag);
                    if (flag != null) {
                        unseenChatsVisible = flag.get();
                    } else {
                        unseenChatsVisible = false;
                    }
                } else {
                    unseenChatsVisible = false;
                }
            } else {
                unseenChatsText = null;
                unseenChatsVisible = false;
            }
            // Mask 0x310000000 is slot 28. The chat input box is fetched here only for its loading
            // flag; the text and clickable flags are read in a later block.
            if ((dirtyFlags & 0x310000000L) != 0L) {
                StreamViewState.ChatInputBox box;
                if (streamViewState != null) {
                    box = streamViewState.getChatInputBox();
                } else {
                    box = null;
                }
                ObservableBoolean flag;
                if (box != null) {
                    flag = box.getLoading();
                } else {
                    flag = null;
                }
                updateRegistration(28, flag);
                if (flag != null) {
                    chatInputLoading = flag.get();
                } else {
                    chatInputLoading = false;
                }
            } else {
                chatInputLoading = false;
            }
            // Mask 0x306100000 covers slots 20, 25 and 26. The video object is fetched once for
            // the video-off icon and the placeholder.
            if ((dirtyFlags & 0x306100000L) != 0L) {
                StreamViewState.Video video;
                if (streamViewState != null) {
                    video = streamViewState.getVideo();
                } else {
                    video = null;
                }
                // Slot 20 video-off flag. This sub-mask leaves out slot 25, so a change to video
                // availability alone keeps the icon as it is.
                long videoOffDirty = dirtyFlags & 0x300100000L;
                if (videoOffDirty != 0L) {
                    ObservableBoolean flag;
                    if (video != null) {
                        flag = video.getVideoOff();
                    } else {
                        flag = null;
                    }
                    updateRegistration(20, flag);
                    boolean videoOff;
                    if (flag != null) {
                        videoOff = flag.get();
                    } else {
                        videoOff = false;
                    }
                    if (videoOffDirty != 0L) {
                        // Marks branch bit 41 when video is off and bit 40 when it is on.
                        dirtyFlags |= videoOff ? 2199023255552L : 1099511627776L;
                    }
                    // Video off selects ic_video_off and video on selects ic_video. A null flag
                    // counts as on, so ic_video is shown.
                    if (videoOff) {
                        videoIcon = noice.app.R.drawable.ic_video_off;
                    } else {
                        videoIcon = noice.app.R.drawable.ic_video;
                    }
                } else {
                    videoIcon = 0;
                }
                // Mask 0x306000000 includes slot 25, so the placeholder is re-read whenever video
                // availability changes. Both values always reach bindVideoPlaceholder together.
                if ((dirtyFlags & 0x306000000L) != 0L) {
                    ObservableValue value;
                    if (video != null) {
                        value = video.getPlaceholder();
                    } else {
                        value = null;
                    }
                    updateRegistration(26, value);
                    if (value != null) {
                        // The observable's value is cast to VideoState. A value of any other type
                        // throws ClassCastException here.
                        placeholder = (VideoState) value.get();
                    } else {
                        placeholder = null;
                    }
                } else {
                    placeholder = null;
                }
            } else {
                placeholder = null;
                videoIcon = 0;
            }
            // Slot 4 banner flag. A missing flag hides the banner layout.
            if ((dirtyFlags & 0x300000010L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getBannerVisible();
                } else {
                    flag = null;
                }
                updateRegistration(4, flag);
                if (flag != null) {
                    bannerVisible = flag.get();
                } else {
                    bannerVisible = false;
                }
            } else {
                bannerVisible = false;
            }
            // Slot 5 loading flag, which drives only the loadingProgress view.
            if ((dirtyFlags & 0x300000020L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getLoading();
                } else {
                    flag = null;
                }
                updateRegistration(5, flag);
                if (flag != null) {
                    loading = flag.get();
                } else {
                    loading = false;
                }
            } else {
                loading = false;
            }
            // Slot 6 secondary count. It is formatted the same way as the main count and shown on
            // countButton.
            if ((dirtyFlags & 0x300000040L) != 0L) {
                ObservableInt count;
                if (streamViewState != null) {
                    count = streamViewState.getSecondaryCount();
                } else {
                    count = null;
                }
                updateRegistration(6, count);
                secondaryCountText = TextFormatter.format(String.valueOf(count != null ? count.get() : 0));
            } else {
                secondaryCountText = null;
            }
            // Mask 0x300040800 covers slots 11 and 18. The chat input box is fetched again here
            // for its text and its clickable flag.
            if ((dirtyFlags & 0x300040800L) != 0L) {
                StreamViewState.ChatInputBox box;
                if (streamViewState != null) {
                    box = streamViewState.getChatInputBox();
                } else {
                    box = null;
                }
                if ((dirtyFlags & 0x300000800L) != 0L) {
                    ObservableValue value;
                    if (box != null) {
                        value = box.getText();
                    } else {
                        value = null;
                    }
                    updateRegistration(11, value);
                    if (value != null) {
                        // A null value leaves chatInputView with null text, which the text adapter
                        // receives as is.
                        chatInputValue = (String) value.get();
                    } else {
                        chatInputValue = null;
                    }
                } else {
                    chatInputValue = null;
                }
                if ((dirtyFlags & 0x300040000L) != 0L) {
                    ObservableBoolean flag;
                    if (box != null) {
                        flag = box.getClickable();
                    } else {
                        flag = null;
                    }
                    updateRegistration(18, flag);
                    if (flag != null) {
                        chatInputClickable = flag.get();
                    } else {
                        chatInputClickable = false;
                    }
                } else {
                    chatInputClickable = false;
                }
            } else {
                chatInputValue = null;
                chatInputClickable = false;
            }
            // Slot 9 title, cast to String for titleText.
            if ((dirtyFlags & 0x300000200L) != 0L) {
                ObservableValue value;
                if (streamViewState != null) {
                    value = streamViewState.getTitle();
                } else {
                    value = null;
                }
                updateRegistration(9, value);
                if (value != null) {
                    title = (String) value.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            // Slot 10 pinned chat, passed as a PinChat object (possibly null) to bindPinChat.
            if ((dirtyFlags & 0x300000400L) != 0L) {
                ObservableValue value;
                if (streamViewState != null) {
                    value = streamViewState.getPinChat();
                } else {
                    value = null;
                }
                updateRegistration(10, value);
                if (value != null) {
                    pinChat = (PinChat) value.get();
                } else {
                    pinChat = null;
                }
            } else {
                pinChat = null;
            }
            if ((dirtyFlags & 0x300001000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getOverlayVisible();
                } else {
                    flag = null;
                }
                updateRegistration(12, flag);
                if (flag != null) {
                    overlayVisible = flag.get();
                } else {
                    overlayVisible = false;
                }
            } else {
                overlayVisible = false;
            }
            // Slot 13 registers the list itself, so a change to its contents, not only to the
            // reference, marks bit 13. A non-null list sets branch bit 35; null sets 34.
            long campaignsDirty = dirtyFlags & 0x300002000L;
            if (campaignsDirty != 0L) {
                if (streamViewState != null) {
                    campaigns = streamViewState.getCampaigns();
                } else {
                    campaigns = null;
                }
                updateRegistration(13, campaigns);
                if (campaigns != null) {
                    hasCampaigns = 1;
                } else {
                    hasCampaigns = 0;
                }
                if (campaignsDirty != 0L) {
                    dirtyFlags |= hasCampaigns != 0 ? 34359738368L : 17179869184L;
                }
            } else {
                campaigns = null;
                hasCampaigns = 0;
            }
            // The mask 0x300004008 includes slot 3 (actions enabled) as well as slot 14. The
            // derived button visibilities depend on both, so a change to either re-runs this
            // block.
            long primaryModeDirty = dirtyFlags & 0x300004008L;
            if (primaryModeDirty != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getPrimaryMode();
                } else {
                    flag = null;
                }
                updateRegistration(14, flag);
                if (flag != null) {
                    primaryMode = flag.get();
                } else {
                    primaryMode = false;
                }
                if (primaryModeDirty != 0L) {
                    // Marks bit 47 or 46 for primary mode, and then bit 45 or 44 for its negation.
                    // Exactly one of bits 45 and 47 ends up set, and that makes the join-flags
                    // block read actions-enabled.
                    dirtyFlags |= primaryMode ? 140737488355328L : 70368744177664L;
                }
                notPrimaryMode = !primaryMode;
                if ((dirtyFlags & 0x300004008L) != 0L) {
                    dirtyFlags |= notPrimaryMode ? 35184372088832L : 17592186044416L;
                }
            } else {
                primaryMode = false;
                notPrimaryMode = false;
            }
            if ((dirtyFlags & 0x300008000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getToggleHidden();
                } else {
                    flag = null;
                }
                updateRegistration(15, flag);
                // The flag is inverted, so a null flag reads as not hidden. For example, a state
                // with no toggle-hidden flag still shows toggleText.
                toggleVisible = !(flag != null ? flag.get() : false);
            } else {
                toggleVisible = false;
            }
            if ((dirtyFlags & 0x300010000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getInfoVisible();
                } else {
                    flag = null;
                }
                updateRegistration(16, flag);
                if (flag != null) {
                    infoVisible = flag.get();
                } else {
                    infoVisible = false;
                }
            } else {
                infoVisible = false;
            }
            // The mask 0x300280000 includes slot 21 (layout enabled). A change to that inner flag
            // re-runs this block and re-derives the join layout's visibility.
            long joinLayoutDirty = dirtyFlags & 0x300280000L;
            if (joinLayoutDirty != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getJoinLayoutEnabled();
                } else {
                    flag = null;
                }
                updateRegistration(19, flag);
                if (flag != null) {
                    joinLayoutEnabled = flag.get();
                } else {
                    joinLayoutEnabled = false;
                }
                if (joinLayoutDirty != 0L) {
                    // Branch bit 43 is set only when the join layout is enabled, and only then is
                    // the inner layout-enabled flag read further down.
                    dirtyFlags |= joinLayoutEnabled ? 8796093022208L : 4398046511104L;
                }
            } else {
                joinLayoutEnabled = false;
            }
            // Mask 0x300000180 covers slots 7 and 8. The reaction object supplies both the enabled
            // flag and the count.
            if ((dirtyFlags & 0x300000180L) != 0L) {
                StreamViewState.Reaction reaction;
                if (streamViewState != null) {
                    reaction = streamViewState.getReaction();
                } else {
                    reaction = null;
                }
                if ((dirtyFlags & 0x300000080L) != 0L) {
                    ObservableBoolean flag;
                    if (reaction != null) {
                        flag = reaction.getEnabled();
                    } else {
                        flag = null;
                    }
                    updateRegistration(7, flag);
                    if (flag != null) {
                        reactionEnabled = flag.get();
                    } else {
                        reactionEnabled = false;
                    }
                } else {
                    reactionEnabled = false;
                }
                if ((dirtyFlags & 0x300000100L) != 0L) {
                    ObservableInt count;
                    if (reaction != null) {
                        count = reaction.getCount();
                    } else {
                        count = null;
                    }
                    updateRegistration(8, count);
                    // The reaction count is formatted like the other counts. A missing count shows
                    // the formatted text of 0.
                    reactionCount = TextFormatter.format(String.valueOf(count != null ? count.get() : 0));
                } else {
                    reactionCount = null;
                }
            } else {
                reactionCount = null;
                reactionEnabled = false;
            }
            // Slot 22 status flag, which drives statusLayout.
            if ((dirtyFlags & 0x300400000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getStatusVisible();
                } else {
                    flag = null;
                }
                updateRegistration(22, flag);
                if (flag != null) {
                    statusVisible = flag.get();
                } else {
                    statusVisible = false;
                }
            } else {
                statusVisible = false;
            }
            // Slot 23 raise-hand value, cast to RaiseHand and passed to bindRaiseHand even when
            // null.
            if ((dirtyFlags & 0x300800000L) != 0L) {
                ObservableValue value;
                if (streamViewState != null) {
                    value = streamViewState.getRaiseHand();
                } else {
                    value = null;
                }
                updateRegistration(23, value);
                if (value != null) {
                    raiseHand = (RaiseHand) value.get();
                } else {
                    raiseHand = null;
                }
            } else {
                raiseHand = null;
            }
            // Slot 24 progress flag, which drives progressIndicator.
            if ((dirtyFlags & 0x301000000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getProgressVisible();
                } else {
                    flag = null;
                }
                updateRegistration(24, flag);
                if (flag != null) {
                    progressVisible = flag.get();
                } else {
                    progressVisible = false;
                }
            } else {
                progressVisible = false;
            }
            // Slot 25 registers the video-available flag for the placeholder binding.
            if ((dirtyFlags & 0x306000000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getVideoAvailable();
                } else {
                    flag = null;
                }
                updateRegistration(25, flag);
                if (flag != null) {
                    videoAvailable = flag.get();
                } else {
                    videoAvailable = false;
                }
            } else {
                videoAvailable = false;
            }
            // Slot 27 action flag, which drives actionLayout.
            if ((dirtyFlags & 0x308000000L) != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getActionVisible();
                } else {
                    flag = null;
                }
                updateRegistration(27, flag);
                if (flag != null) {
                    actionVisible = flag.get();
                } else {
                    actionVisible = false;
                }
            } else {
                actionVisible = false;
            }
            // Slot 29 speaker flag. The observable is kept in a local so the video-toggle step
            // below can fall back to it when no state is present.
            if ((dirtyFlags & 0x320000000L) != 0L) {
                if (streamViewState != null) {
                    speakerVisibleFlag = streamViewState.getSpeakerVisible();
                } else {
                    speakerVisibleFlag = null;
                }
                updateRegistration(29, speakerVisibleFlag);
                if (speakerVisibleFlag != null) {
                    speakerVisible = speakerVisibleFlag.get();
                } else {
                    speakerVisible = false;
                }
            } else {
                speakerVisibleFlag = null;
                speakerVisible = false;
            }
            // The same getter is registered again under slot 30. Its own bit feeds only the video
            // toggle's visibility, and a true result sets branch bit 39, a false one bit 38.
            long videoToggleDirty = dirtyFlags & 0x360000000L;
            if (videoToggleDirty != 0L) {
                ObservableBoolean flag;
                if (streamViewState != null) {
                    flag = streamViewState.getVideoAvailable();
                } else {
                    flag = null;
                }
                updateRegistration(30, flag);
                if (flag != null) {
                    videoAvailableToggle = flag.get();
                } else {
                    videoAvailableToggle = false;
                }
                if (videoToggleDirty != 0L) {
                    dirtyFlags |= videoAvailableToggle ? 549755813888L : 274877906944L;
                }
            } else {
                videoAvailableToggle = false;
            }
        } else {
            // No bit tied to the state is set, for example after a change to the hand count alone.
            // Every value is left at its default, and the view-write guards below skip every view
            // except the hand count.
            campaigns = null;
            placeholder = null;
            streamViewState = null;
            pinChat = null;
            raiseHand = null;
            speakerVisibleFlag = null;
            chatInputValue = null;
            secondaryCountText = null;
            reactionCount = null;
            unseenChatsText = null;
            countText = null;
            alphaValue = 0.0F;
            videoAvailableToggle = false;
            reactionEnabled = false;
            infoVisible = false;
            videoAvailable = false;
            progressVisible = false;
            unseenChatsVisible = false;
            toggleEnabled = false;
            loading = false;
            actionVisible = false;
            toggleVisible = false;
            hasCampaigns = 0;
            primaryMode = false;
            notPrimaryMode = false;
            joinLayoutEnabled = false;
            speakerVisible = false;
            overlayVisible = false;
            statusVisible = false;
            bannerVisible = false;
            chatInputClickable = false;
            videoIcon = 0;
            chatInputLoading = false;
            title = null;
        }
        boolean actionsEnabled;
        boolean layoutEnabled;
        // Mask 0xa80000000000 covers branch bits 43, 45 and 47. Join flags are fetched only when
        // the join layout is enabled or the primary-mode block ran.
        if ((dirtyFlags & 0xa80000000000L) != 0L) {
            StreamViewState.JoinFlags flags;
            if (streamViewState != null) {
                flags = streamViewState.getJoinFlags();
            } else {
                flags = null;
            }
            // This runs when either primary-mode branch bit is set. Since that block always sets
            // one of them, actions-enabled is re-read every time the block runs.
            if ((dirtyFlags & 0xa00000000000L) != 0L) {
                ObservableBoolean flag;
                if (flags != null) {
                    flag = flags.getActionsEnabled();
                } else {
                    flag = null;
                }
                updateRegistration(3, flag);
                if (flag != null) {
                    actionsEnabled = flag.get();
                } else {
                    actionsEnabled = false;
                }
            } else {
                actionsEnabled = false;
            }
            // Bit 43 means the join layout is enabled. Only then is the inner layout flag read, so
            // in the combination below it matters only in that case.
            if ((dirtyFlags & 0x80000000000L) != 0L) {
                ObservableBoolean flag = flags != null ? flags.getLayoutEnabled() : noFlag;
                updateRegistration(21, flag);
                if (flag != null) {
                    layoutEnabled = flag.get();
                } else {
                    layoutEnabled = false;
                }
            } else {
                layoutEnabled = false;
            }
        } else {
            layoutEnabled = false;
            actionsEnabled = false;
        }
        boolean campaignsNotEmpty;
        // Bit 35 means the list is non-null. Only then is its size checked, so an empty list gives
        // false and keeps the campaign views hidden.
        if ((dirtyFlags & 0x800000000L) != 0L && (campaigns != null ? campaigns.size() : 0) > 0) {
            campaignsNotEmpty = true;
        } else {
            campaignsNotEmpty = false;
        }
        // Bit 39 means the video-toggle flag is true. The speaker flag is read again here because
        // a change to slot 30 alone skips the speaker block and would leave speakerVisible false.
        if ((dirtyFlags & 0x8000000000L) != 0L) {
            ObservableBoolean flag = streamViewState != null ? streamViewState.getSpeakerVisible() : speakerVisibleFlag;
            updateRegistration(29, flag);
            if (flag != null) {
                speakerVisible = flag.get();
            }
        }
        long campaignsMask = dirtyFlags & 0x300002000L;
        boolean campaignsVisible;
        if (campaignsMask != 0L) {
            // This amounts to "list present and non-empty". For example, a list of 2 campaigns
            // shows both campaign views, while a null list or a list of 0 hides them.
            campaignsVisible = hasCampaigns == 0 ? false : campaignsNotEmpty;
        } else {
            campaignsVisible = false;
        }
        long videoToggleMask = dirtyFlags & 0x360000000L;
        boolean videoToggleVisible;
        // The video toggle shows only when video is available and the speaker row is visible. If
        // either is false, or neither slot 29 nor 30 changed, the result is false.
        if (videoToggleMask != 0L && videoAvailableToggle) {
            videoToggleVisible = speakerVisible;
        } else {
            videoToggleVisible = false;
        }
        long joinLayoutMask = dirtyFlags & 0x300280000L;
        boolean joinLayoutVisible;
        if (joinLayoutMask != 0L) {
            // The join layout shows only when the outer and the inner enabled flags are both true.
            joinLayoutVisible = !joinLayoutEnabled ? false : layoutEnabled;
        } else {
            joinLayoutVisible = false;
        }
        long primaryModeMask = dirtyFlags & 0x300004008L;
        boolean secondaryButtonShown;
        boolean primaryActionsVisible;
        if (primaryModeMask != 0L) {
            // With primary mode on and actions enabled, actionText and countButton are shown and
            // the secondary button is made invisible. With primary mode off and actions enabled,
            // the secondary button is shown and the other two are hidden. With actions disabled,
            // all three are hidden.
            secondaryButtonShown = notPrimaryMode ? actionsEnabled : false;
            primaryActionsVisible = primaryMode ? actionsEnabled : false;
        } else {
            secondaryButtonShown = false;
            primaryActionsVisible = false;
        }
        // Both campaign views share one visibility. The list and the view model go to
        // bindCampaigns even when the views are being hidden.
        if (campaignsMask != 0L) {
            ViewExtensions.setVisible(this.campaignBgView, campaignsVisible);
            ViewExtensions.setVisible(this.campaignView, campaignsVisible);
            StreamBindingAdapters.bindCampaigns(this.campaignView, campaigns, viewModel);
        }
        // Bit 33 is set only by invalidateAll. Listeners and the header badge's active state are
        // applied on full rebinds alone and then stay in place.
        if ((dirtyFlags & 0x200000000L) != 0L) {
            this.cardNewChat.setOnClickListener(this.clickListener14);
            this.countLabel.setOnClickListener(this.clickListener15);
            this.headerIcon.setOnClickListener(this.clickListener1);
            this.actionText.setOnClickListener(this.clickListener12);
            this.headerAction.setOnClickListener(this.clickListener2);
            StreamBindingAdapters.setActive(this.headerBadge, true);
            this.imgAvatar.setOnClickListener(this.clickListener3);
            this.actionLayout.setOnClickListener(this.clickListener7);
            this.chatActionText.setOnClickListener(this.clickListener9);
            this.countButton.setOnClickListener(this.clickListener6);
            this.countChip.setOnClickListener(this.clickListener5);
            this.secondaryButton.setOnClickListener(this.clickListener4);
            this.videoToggle.setOnClickListener(this.clickListener11);
            this.footerText.setOnClickListener(this.clickListener16);
        }
        // Slot 17 alone guards the new-chat card's visibility; its text is written further down
        // under slot 2.
        if ((dirtyFlags & 0x300020000L) != 0L) {
            ViewExtensions.setVisible(this.cardNewChat, unseenChatsVisible);
        }
        if ((dirtyFlags & 0x300000020L) != 0L) {
            ViewExtensions.setVisible(this.loadingProgress, loading);
        }
        // setInvisible receives the negated flag, so the secondary button stays in the layout when
        // it is hidden rather than collapsing.
        if (primaryModeMask != 0L) {
            ViewExtensions.setVisible(this.actionText, primaryActionsVisible);
            ViewExtensions.setVisible(this.countButton, primaryActionsVisible);
            ViewExtensions.setInvisible(this.secondaryButton, !secondaryButtonShown);
        }
        if ((0x300000080L & dirtyFlags) != 0L) {
            // The reaction image receives listener 13 together with the enabled flag, so one call
            // sets both the handler and whether it is clickable.
            CompoundBindingAdapters.setClickable(this.imgReaction, this.clickListener13, reactionEnabled);
        }
        if ((0x300010000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.infoLayout, infoVisible);
        }
        if (joinLayoutMask != 0L) {
            ViewExtensions.setVisible(this.joinLayout, joinLayoutVisible);
        }
        if ((0x320000000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.speakerRow, speakerVisible);
        }
        if ((dirtyFlags & 0x306000000L) != 0L) {
            // speakerRow, both no-video text views, the placeholder and the availability flag are
            // passed together, so any one of slots 25 or 26 changing re-applies the whole
            // placeholder state.
            StreamBindingAdapters.bindVideoPlaceholder(this.speakerRow, this.txtNoVideo, this.txtNoVideoDesc, placeholder, videoAvailable);
        }
        if ((0x301000000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.progressIndicator, progressVisible);
        }
        if ((dirtyFlags & 0x300000002L) != 0L) {
            // setAlpha exists from API 11 onward, so the alpha write is skipped below that level.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.toggleText.setAlpha(alphaValue);
            }
            CompoundBindingAdapters.setClickable(this.toggleText, this.clickListener10, toggleEnabled);
        }
        // Bit 31 or a full rebind puts the unboxed hand count on toggleText. A null count becomes
        // 0.
        if ((0x280000000L & dirtyFlags) != 0L) {
            StreamBindingAdapters.bindHandCount(this.toggleText, baseValue);
        }
        // toggleText is written by four separate guards (alpha and clickability, hand count,
        // visibility), so each can change without resetting the others.
        if ((0x300008000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.toggleText, toggleVisible);
        }
        if ((0x300800000L & dirtyFlags) != 0L) {
            StreamBindingAdapters.bindRaiseHand(this.raiseHandText, raiseHand);
        }
        if ((dirtyFlags & 0x310000000L) != 0L) {
            ViewExtensions.setVisible(this.chatInputProgress, chatInputLoading);
        }
        if ((0x300000400L & dirtyFlags) != 0L) {
            StreamBindingAdapters.bindPinChat(this.pinnedChat, pinChat);
        }
        if ((0x308000000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.actionLayout, actionVisible);
        }
        if ((0x300000200L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((0x300001000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.overlayLayout, overlayVisible);
        }
        // The chat input text and its clickability are guarded by separate slots, 11 and 18.
        if ((dirtyFlags & 0x300000800L) != 0L) {
            TextViewBindingAdapter.setText(this.chatInputView, chatInputValue);
        }
        if ((dirtyFlags & 0x300040000L) != 0L) {
            CompoundBindingAdapters.setClickable(this.chatInputView, this.clickListener8, chatInputClickable);
        }
        if ((dirtyFlags & 0x300000040L) != 0L) {
            TextViewBindingAdapter.setText(this.countButton, secondaryCountText);
        }
        if ((0x300000100L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.reactionCountText, reactionCount);
        }
        if ((dirtyFlags & 0x300000004L) != 0L) {
            TextViewBindingAdapter.setText(this.newChatText, unseenChatsText);
        }
        if ((dirtyFlags & 0x300000001L) != 0L) {
            TextViewBindingAdapter.setText(this.countChip, countText);
        }
        // The icon chosen from the video-off flag is written only when slot 20 or a full pass asks
        // for it.
        if ((dirtyFlags & 0x300100000L) != 0L) {
            StreamBindingAdapters.setIcon(this.videoToggle, videoIcon);
        }
        // Uses the same mask as the video-toggle read, slots 29 and 30, because the combined value
        // depends on both.
        if (videoToggleMask != 0L) {
            ViewExtensions.setVisible(this.videoToggle, videoToggleVisible);
        }
        if ((0x300400000L & dirtyFlags) != 0L) {
            ViewExtensions.setVisible(this.statusLayout, statusVisible);
        }
        if ((dirtyFlags & 0x300000010L) != 0L) {
            ViewExtensions.setVisible(this.bannerLayout, bannerVisible);
        }
    }

    /**
     * Stores the value before marking bit 31, so the rebind that follows reads the new count.
     * Property id 22 is the same id that setVariable routes here.
     */
    @Override
    public void setHandCount(@Nullable Integer handCount) {
        this.handCount = handCount;
        synchronized (this) {
            dirtyFlags |= 0x80000000L;
        }
        this.notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Bit 32 is in every state section mask, so a new view model causes every observable to be
     * re-read and re-registered on the next pass. Property id 60 matches setVariable.
     */
    @Override
    public void setViewModel(@Nullable LiveStreamViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x100000000L;
        }
        this.notifyPropertyChanged(60);
        super.requestRebind();
    }

    /**
     * Slot 13. Only field id 0, a whole-object change, marks the campaigns bit and reports true.
     * Any other id is ignored and returns false.
     */
    public final boolean onChangeCampaigns(androidx.databinding.ObservableList observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 18. Re-applies chatInputView's clickability together with listener 8.
     */
    public final boolean onChangeChatInputClickable(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 11. Re-writes chatInputView's text from the input box value.
     */
    public final boolean onChangeChatInputText(ObservableValue observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 28. Re-applies chatInputProgress visibility.
     */
    public final boolean onChangeChatInputLoading(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5. Re-applies loadingProgress visibility.
     */
    public final boolean onChangeLoading(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 29. Re-applies speakerRow visibility and, through mask 0x360000000, the video toggle's
     * visibility.
     */
    public final boolean onChangeSpeakerVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6. Re-writes the formatted secondary count on countButton.
     */
    public final boolean onChangeSecondaryCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1. Re-applies toggleText's alpha and clickability.
     */
    public final boolean onChangeToggleEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 25. Re-reads the placeholder as well, and re-runs the placeholder binding on
     * speakerRow.
     */
    public final boolean onChangeVideoAvailable(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 30. Re-derives the video toggle's visibility, and re-reads the speaker flag if video is
     * available.
     */
    public final boolean onChangeVideoAvailableToggle(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 19. Re-derives the join layout's visibility from both enabled flags.
     */
    public final boolean onChangeJoinLayoutEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 22. Re-applies statusLayout visibility.
     */
    public final boolean onChangeStatusVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 14. Re-derives the visibility of actionText, countButton and the secondary button.
     */
    public final boolean onChangePrimaryMode(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3. Bit 3 is in the primary-mode mask, so that block runs again and in turn re-reads
     * this flag through the join flags.
     */
    public final boolean onChangeActionsEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 21. Bit 21 is in the join-layout mask, so the outer flag is re-read before this inner
     * one is combined with it.
     */
    public final boolean onChangeLayoutEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 15. Re-applies toggleText visibility, which is the inverse of this flag.
     */
    public final boolean onChangeToggleHidden(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0. Re-writes the formatted count on countChip.
     */
    public final boolean onChangeCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 10. Re-runs bindPinChat on pinnedChat.
     */
    public final boolean onChangePinChat(ObservableValue observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 23. Re-runs bindRaiseHand on raiseHandText.
     */
    public final boolean onChangeRaiseHand(ObservableValue observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the view model at click time, so a click while it is null does nothing. An id outside
     * 1–16 is ignored. Each case sends one singleton event instance.
     */
    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.HeaderIconClick.INSTANCE);
                }
                return;
            }
            case 2: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.HeaderActionClick.INSTANCE);
                }
                return;
            }
            case 3: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.AvatarClick.INSTANCE);
                }
                return;
            }
            case 4: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.SecondaryButtonClick.INSTANCE);
                }
                return;
            }
            case 5: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.CountChipClick.INSTANCE);
                }
                return;
            }
            case 6: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.CountButtonClick.INSTANCE);
                }
                return;
            }
            case 7: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ActionLayoutClick.INSTANCE);
                }
                return;
            }
            case 8: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ChatInputClick.INSTANCE);
                }
                return;
            }
            case 9: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ChatActionClick.INSTANCE);
                }
                return;
            }
            case 10: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ToggleClick.INSTANCE);
                }
                return;
            }
            case 11: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.VideoToggleClick.INSTANCE);
                }
                return;
            }
            case 12: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ActionTextClick.INSTANCE);
                }
                return;
            }
            case 13: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.ReactionClick.INSTANCE);
                }
                return;
            }
            case 14: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.NewChatClick.INSTANCE);
                }
                return;
            }
            case 15: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.CountLabelClick.INSTANCE);
                }
                return;
            }
            case 16: {
                LiveStreamViewModel model = this.viewModel;
                if (model != null) {
                    model.onEvent(LiveStreamEvent.FooterClick.INSTANCE);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Slot 7. Re-applies imgReaction's clickability together with listener 13.
     */
    public final boolean onChangeReactionEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 8. Re-writes the formatted reaction count.
     */
    public final boolean onChangeReactionCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 9. Re-writes titleText.
     */
    public final boolean onChangeTitle(ObservableValue observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 27. Re-applies actionLayout visibility.
     */
    public final boolean onChangeActionVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 16. Re-applies infoLayout visibility.
     */
    public final boolean onChangeInfoVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 12. Re-applies overlayLayout visibility.
     */
    public final boolean onChangeOverlayVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 24. Re-applies progressIndicator visibility.
     */
    public final boolean onChangeProgressVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Any set bit, from a setter, a change handler or invalidateAll, counts as pending until
     * executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2. Re-builds the "count + new_chat" text on newChatText.
     */
    public final boolean onChangeUnseenChatsCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 17. Re-applies cardNewChat visibility.
     */
    public final boolean onChangeUnseenChatsVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs, so pending bits are replaced by bit 33 alone. Bit 33 already
     * selects every section, so nothing is skipped.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8589934592L;
        }
        requestRebind();
    }

    /**
     * Slot 20. Re-picks the videoToggle icon.
     */
    public final boolean onChangeVideoOff(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 26. Re-runs the placeholder binding together with the current availability flag.
     */
    public final boolean onChangePlaceholder(ObservableValue observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4. Re-applies bannerLayout visibility.
     */
    public final boolean onChangeBannerVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a change from registration slot n to the handler that sets bit n. The cast must match
     * the observable type registered in that slot, otherwise it throws ClassCastException. Unknown
     * slots return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCount((ObservableInt) observable, fieldId);
            case 1:
                return onChangeToggleEnabled((ObservableBoolean) observable, fieldId);
            case 2:
                return onChangeUnseenChatsCount((ObservableInt) observable, fieldId);
            case 3:
                return onChangeActionsEnabled((ObservableBoolean) observable, fieldId);
            case 4:
                return onChangeBannerVisible((ObservableBoolean) observable, fieldId);
            case 5:
                return onChangeLoading((ObservableBoolean) observable, fieldId);
            case 6:
                return onChangeSecondaryCount((ObservableInt) observable, fieldId);
            case 7:
                return onChangeReactionEnabled((ObservableBoolean) observable, fieldId);
            case 8:
                return onChangeReactionCount((ObservableInt) observable, fieldId);
            case 9:
                return onChangeTitle((ObservableValue) observable, fieldId);
            case 10:
                return onChangePinChat((ObservableValue) observable, fieldId);
            case 11:
                return onChangeChatInputText((ObservableValue) observable, fieldId);
            case 12:
                return onChangeOverlayVisible((ObservableBoolean) observable, fieldId);
            case 13:
                return onChangeCampaigns((androidx.databinding.ObservableList) observable, fieldId);
            case 14:
                return onChangePrimaryMode((ObservableBoolean) observable, fieldId);
            case 15:
                return onChangeToggleHidden((ObservableBoolean) observable, fieldId);
            case 16:
                return onChangeInfoVisible((ObservableBoolean) observable, fieldId);
            case 17:
                return onChangeUnseenChatsVisible((ObservableBoolean) observable, fieldId);
            case 18:
                return onChangeChatInputClickable((ObservableBoolean) observable, fieldId);
            case 19:
                return onChangeJoinLayoutEnabled((ObservableBoolean) observable, fieldId);
            case 20:
                return onChangeVideoOff((ObservableBoolean) observable, fieldId);
            case 21:
                return onChangeLayoutEnabled((ObservableBoolean) observable, fieldId);
            case 22:
                return onChangeStatusVisible((ObservableBoolean) observable, fieldId);
            case 23:
                return onChangeRaiseHand((ObservableValue) observable, fieldId);
            case 24:
                return onChangeProgressVisible((ObservableBoolean) observable, fieldId);
            case 25:
                return onChangeVideoAvailable((ObservableBoolean) observable, fieldId);
            case 26:
                return onChangePlaceholder((ObservableValue) observable, fieldId);
            case 27:
                return onChangeActionVisible((ObservableBoolean) observable, fieldId);
            case 28:
                return onChangeChatInputLoading((ObservableBoolean) observable, fieldId);
            case 29:
                return onChangeSpeakerVisible((ObservableBoolean) observable, fieldId);
            case 30:
                return onChangeVideoAvailableToggle((ObservableBoolean) observable, fieldId);
            default:
                return false;
        }
    }

    /**
     * Id 22 routes to the hand count and id 60 to the view model, and both return true. Any other
     * id returns false without touching state. A value of the wrong type throws ClassCastException
     * at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (22 == variableId) {
            setHandCount((Integer) value);
        } else {
            if (60 != variableId) {
                return false;
            }
            setViewModel((LiveStreamViewModel) value);
        }
        return true;
    }
}
