package unnamed;

import android.view.View;

/**
 * Click listener that the data bindings attach to their views: a click is handed back to the
 * binding with the source id given at creation, so one binding can tell its clickable views apart.
 */
public final class ClickCallback implements View.OnClickListener {

  /** Receives clicks as onClick(sourceId, view). */
  public interface ClickListener {
    void onClick(int sourceId, View view);
  }

  /** Receives clicks as onCallbackClick(sourceId, view). */
  public interface Listener {
    void onCallbackClick(int sourceId, View view);
  }

  private final ClickListener clickListener;
  private final Listener listener;
  private final int sourceId;

  public ClickCallback(ClickListener clickListener, int sourceId) {
    this.clickListener = clickListener;
    this.listener = null;
    this.sourceId = sourceId;
  }

  public ClickCallback(Listener listener, int sourceId) {
    this.clickListener = null;
    this.listener = listener;
    this.sourceId = sourceId;
  }

  @Override
  public void onClick(View view) {
    if (clickListener != null) {
      clickListener.onClick(sourceId, view);
    } else {
      listener.onCallbackClick(sourceId, view);
    }
  }
}
