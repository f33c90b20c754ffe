package unnamed;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding for podcast_comment_disabled.xml, the notice shown when comments are turned off;
 * its root is the container.
 */
public final class PodcastCommentDisabledBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout container;

  public PodcastCommentDisabledBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.container = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout at the top of podcast_comment_disabled.xml; no child view
   * is looked up.
   */
  public static PodcastCommentDisabledBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PodcastCommentDisabledBinding((LinearLayout) rootView);
  }
}
