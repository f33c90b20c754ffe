/*
 * Holds direct references to the views of the create-comment layout, which is a LinearLayout root
 * with a comment text field, a submit image, an inner text layout and a profile image. inflate
 * builds the layout and hands it to bind. bind looks up each child by ID and fails if any of them
 * is absent, so every field of a constructed binding is non-null.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import noice.app.R;

public final class CreateCommentViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText commentEditText;
    @NonNull
    public final ImageView submitButton;
    @NonNull
    public final LinearLayout textLayout;
    @NonNull
    public final AppCompatImageView userProfileImage;

    public CreateCommentViewBinding(@NonNull LinearLayout rootView, @NonNull EditText commentEditText, @NonNull ImageView submitButton, @NonNull LinearLayout textLayout, @NonNull AppCompatImageView userProfileImage) {
        this.rootView = rootView;
        this.commentEditText = commentEditText;
        this.submitButton = submitButton;
        this.textLayout = textLayout;
        this.userProfileImage = userProfileImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CreateCommentViewBinding bind(@NonNull View view) {
        // id always holds the ID of the view being looked up, so when a lookup fails the exception
        // below names the missing view.
        int id = R.id.commentEditText;
        EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.commentEditText);
        if (editText != null) {
            id = R.id.submit;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.submit);
            if (imageView != null) {
                id = R.id.textLayout;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.textLayout);
                if (linearLayout != null) {
                    id = R.id.userProfileImage;
                    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.userProfileImage);
                    if (appCompatImageView != null) {
                        // The root itself is cast to LinearLayout, so binding a view of another
                        // type throws ClassCastException instead of the missing-view error.
                        return new CreateCommentViewBinding((LinearLayout) view, editText, imageView, linearLayout, appCompatImageView);
                    }
                }
            }
        }
        // Only reached when one of the four lookups returned null; the message carries the
        // resource name of that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CreateCommentViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching it, so that it is added to parent explicitly
        // below; when attachToParent is true, parent must be non-null.
        View root = layoutInflater.inflate(R.layout.create_comment_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
