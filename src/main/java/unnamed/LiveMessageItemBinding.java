/*
 * Binds a LiveMessage, a viewer role string and a read-more listener onto a chat row's views. Each
 * setter stores its value, sets a dirty bit and asks for a rebind. executeBindings takes and
 * clears the bits under the lock, computes display values only for the inputs that are dirty, adds
 * its own branch bits to choose which follow-up values to compute, and then writes to the views.
 * The options button shows only when the viewer role is "host" and the message is active, not a
 * gift and not pinned. The role label shows for messages whose role is "host" or "speaker".
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import java.util.Map;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.message.LiveMessage;
import noice.app.modules.podcast.model.MentionUser;

public class LiveMessageItemBinding extends ChatOptionItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only innerLayout needs an id mapping; the other views are located by their layout tags.
        sViewsWithIds.put(R.id.innerLayout, 8);
    }
    // dirty flags: 0x1 message, 0x2 userRole, 0x4 speakerState, 0x8 invalidateAll
    public long mDirtyFlags = -1L;

    public LiveMessageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the layout into 9 view slots, which the other constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public LiveMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indexes must match the layout's order; slot 0 is the root layout and slot 8 is
        // the id-mapped innerLayout.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[1]
            , (LinearLayout) bindings[8]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (MaterialTextView) bindings[6]
            , (TextView) bindings[2]
            , (AppCompatImageView) bindings[4]
            );
        // Clears the binding tags on the mapped views now that the fields hold direct references
        // to them.
        this.optionsButton.setTag(null);
        this.userImageView.setTag(null);
        this.rootLayout.setTag(null);
        this.creatorBadge.setTag(null);
        this.roleTextView.setTag(null);
        this.chatTextView.setTag(null);
        this.userNameTextView.setTag(null);
        this.verifiedBadge.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits rather than adding to them; 0x8 is part of every mask
                // that executeBindings tests, so it recomputes and writes everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, including a full invalidate, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 7 and 3 are the same values that setUserRole and setSpeakerState pass to
        // notifyPropertyChanged. Unknown ids return false, which tells the caller that this layout
        // has no such variable.
        if (BR.message == variableId) {
            setMessage((LiveMessage) variable);
        }
        else if (7 == variableId) {
            setUserRole((String) variable);
        }
        else if (3 == variableId) {
            setSpeakerState((ReadMoreTextView2.Listener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable LiveMessage message) {
        // The field is written before the lock is taken, while the bit is ORed, so several setter
        // calls made before a rebind add up into one pass.
        this.message = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setUserRole(@Nullable String userRole) {
        this.userRole = userRole;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setSpeakerState(@Nullable ReadMoreTextView2.Listener speakerState) {
        // The listener is stored in the field named listener; executeBindings reads it only for
        // the mention text.
        this.listener = speakerState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so only setter calls and invalidateAll mark this binding
        // dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step; a setter that runs during binding sets
        // fresh bits and starts another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Values that are not computed keep these defaults (null or false), and the matching views
        // are not written in that pass.
        java.lang.String messageChatText = null;
        boolean messageIsVerified = false;
        java.lang.String messageRole = null;
        java.lang.String messageUserName = null;
        boolean messageIsActive = false;
        Map<String, MentionUser> messageMentions = null;
        java.lang.String stringViewMLCRHOSTSPEAKER = null;
        boolean isMessageIsPinned = false;
        // Inputs are read once into locals so that every view in this pass uses the same values.
        java.lang.String userRole = this.userRole;
        boolean isMessageIsCreator = false;
        boolean isMessageNotGift = false;
        java.lang.String messageType = null;
        int viewTextColor = 0;
        LiveMessage message = this.message;
        ReadMoreTextView2.Listener speakerState = this.listener;
        java.lang.String messageUserImage = null;
        boolean roleEqualsHost = false;
        java.lang.Boolean messageIsCreator = null;
        java.lang.Boolean messageIsVerified1 = null;
        boolean isMessageRoleSpeaker = false;
        boolean isRoleVisible = false;
        boolean userRoleEqualsHost = false;
        java.lang.Boolean messageIsActive1 = null;
        boolean isHostAndNotGift = false;
        boolean isHostAndActiveNotGift = false;
        boolean isMessageNotPinned = false;
        boolean isOptionsVisible = false;

        // 0xd means the message, the listener or a full invalidate changed; the chat text and
        // mentions are needed because the mention text depends on both the message and the
        // listener.
        if ((dirtyFlags & 0xdL) != 0) {

                if (message != null) {
                    // read message.chatText
                    messageChatText = message.getChatText();
                    // read message.mentions
                    messageMentions = message.getMentions();
                }

                // 0x9 means the message changed or a full invalidate happened; only then are the
                // message's own display fields read.
                if ((dirtyFlags & 0x9L) != 0) {

                        if (message != null) {
                            // read message.userName
                            messageUserName = message.getUserName();
                            // read message.role
                            messageRole = message.getRole();
                            // read message.isActive
                            messageIsActive1 = message.isActive;
                            // read message.isCreator
                            messageIsCreator = message.isCreator;
                            // read message.type
                            messageType = message.getType();
                            // read message.userImage
                            messageUserImage = message.getUserImage();
                            // read message.isVerified
                            messageIsVerified1 = message.isVerified;
                        }

                        if (messageRole != null) {
                            // read message.role.equals("host")
                            roleEqualsHost = messageRole.equals("host");
                        }
                    // 0x40 records that the message role is not "host", and it later decides
                    // whether the "speaker" check is needed.
                    if((dirtyFlags & 0x9L) != 0) {
                        if(roleEqualsHost) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x40L;
                        }
                    }

                        // read message.isActive
                        messageIsActive = ViewDataBinding.safeUnbox(messageIsActive1);
                        // read message.isCreator
                        isMessageIsCreator = ViewDataBinding.safeUnbox(messageIsCreator);
                        // read message.isVerified
                        messageIsVerified = ViewDataBinding.safeUnbox(messageIsVerified1);

                    if((dirtyFlags & 0x9L) != 0) {
                            if(messageIsActive) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                    }

                        // read "pinned".equals(message.type)
                        isMessageIsPinned = (messageType) != null && (messageType).equals(("pinned"));
                        // read roleEqualsHost ? @string/host : @string/speaker
                        stringViewMLCRHOSTSPEAKER = roleTextView.getResources().getString(roleEqualsHost ? R.string.host : R.string.speaker);

                    if((dirtyFlags & 0x9L) != 0) {
                            // Active messages use white300 and inactive ones use text_grey2.
                            if(messageIsActive) {
                                // read message.isActive ? @color/white300 : @color/text_grey2
                                viewTextColor = ViewDataBinding.getColorFromResource(chatTextView, R.color.white300);
                            }
                            else {
                                // read message.isActive ? @color/white300 : @color/text_grey2
                                viewTextColor = ViewDataBinding.getColorFromResource(chatTextView, R.color.text_grey2);
                            }
                    }
                }
        }

            // 0xb means the message, the viewer role or a full invalidate changed, which are the
            // inputs that decide the options button.
            if (((dirtyFlags & 0xbL) != 0)) {

                    if (userRole != null) {
                        // read userRole.equals("host")
                        userRoleEqualsHost = userRole.equals("host");
                    }
                if((dirtyFlags & 0xbL) != 0) {
                    // 0x20 is set only for a host viewer, so the gift check below runs only when
                    // it can matter.
                    if(userRoleEqualsHost) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }

                    if ((dirtyFlags & 0x20L) != 0) {

                            if (message != null) {
                                // read message.type
                                messageType = message.getType();
                            }

                            // read !"gift".equals(message.type)
                            isMessageNotGift = !((messageType) != null ? (messageType).equals(("gift")) : false);
                    }
                    // Runs only when the message role is not "host", because isRoleVisible is
                    // already true in that case.
                    if ((dirtyFlags & 0x40L) != 0) {

                            // read "speaker".equals(message.role)
                            isMessageRoleSpeaker = (messageRole) != null && (messageRole).equals(("speaker"));
                    }

        if (((dirtyFlags & 0xbL) != 0)) {

                // read userRoleEqualsHost ? isMessageNotGift : false
                isHostAndNotGift = ((userRoleEqualsHost) ? (isMessageNotGift) : false);
            if((dirtyFlags & 0xbL) != 0) {
                if(isHostAndNotGift) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }

        if (((dirtyFlags & 0x9L) != 0)) {

                // read roleEqualsHost || isMessageRoleSpeaker
                isRoleVisible = roleEqualsHost || isMessageRoleSpeaker;
        }

        // isActive is read again here because when only the viewer role is dirty, the 0x9 block
        // above did not run; a null message gives false.
        if ((dirtyFlags & 0x8000L) != 0) {

                // read message.isActive
                messageIsActive = ViewDataBinding.safeUnbox(message != null ? message.isActive : messageIsActive1);
            if((dirtyFlags & 0x9L) != 0) {
                if(messageIsActive) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }

        // 0x800 is set only for a host viewer on an active message that is not a gift.
        if (((dirtyFlags & 0xbL) != 0)) {

                // read isHostAndNotGift ? message.isActive : false
                isHostAndActiveNotGift = ((isHostAndNotGift) ? (messageIsActive) : false);
            if((dirtyFlags & 0xbL) != 0) {
                if(isHostAndActiveNotGift) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

            // Reads the type again for the same reason as isActive; if the type is null, the
            // pinned flag keeps its earlier value, which is false when the 0x9 block saw the same
            // null type.
            if ((dirtyFlags & 0x800L) != 0) {

                if (message != null) {
                    // read message.type
                    messageType = message.getType();
                }
                if (messageType != null) {
                    // read "pinned".equals(message.type)
                    isMessageIsPinned = messageType.equals("pinned");
                }
                isMessageNotPinned = !isMessageIsPinned;
            }
        if ((dirtyFlags & 0xbL) != 0) {

            // read isHostAndActiveNotGift ? !isMessageIsPinned : false
            isOptionsVisible = ((isHostAndActiveNotGift) ? (isMessageNotPinned) : false);
            ViewExtensions.setVisible(optionsButton, isOptionsVisible);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Passes the ic_user_profile drawable along with the image URL.
            ViewExtensions.loadImage(userImageView, messageUserImage, true, AppCompatResources.getDrawable(userImageView.getContext(), R.drawable.ic_user_profile));
            ViewExtensions.setVisible(creatorBadge, isMessageIsCreator);
            TextViewBindingAdapter.setText(roleTextView, stringViewMLCRHOSTSPEAKER);
            ViewExtensions.setVisible(roleTextView, isRoleVisible);
            // The pinned style and the text colour are both reapplied whenever the message
            // changes.
            ViewExtensions.setPinnedStyle(chatTextView, isMessageIsPinned);
            this.chatTextView.setTextColor(viewTextColor);
            TextViewBindingAdapter.setText(userNameTextView, messageUserName);
            ViewExtensions.setVisible(verifiedBadge, messageIsVerified);
        }
        // Links are made clickable only on a full invalidate, so this happens once after
        // construction unless invalidateAll is called again.
        if ((dirtyFlags & 0x8L) != 0) {

            ViewExtensions.setClickableLinks(chatTextView, true);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Runs when either the message or the listener changes, because the mention text uses
            // both.
            ViewExtensions.setMentionText(chatTextView, messageChatText, messageMentions, speakerState);
        }
    }
}
