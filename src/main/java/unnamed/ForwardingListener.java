/*
 * Adapts LifecycleListener callbacks into calls on a LifecycleDelegate, passing each source and
 * event through unchanged.
 */
package unnamed;

import androidx.annotation.NonNull;

final public class ForwardingListener implements LifecycleListener {
  public final LifecycleDelegate delegate;

  public ForwardingListener(@NonNull  LifecycleDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void onCreate(@NonNull CreateSource source, @NonNull LifecycleEventInfo event) {
    delegate.handleCreate(source, event);
  }

  @Override
  public final void onStart(@NonNull StateSource source, @NonNull LifecycleEventInfo event) {
    // Start and stop share one delegate method: start passes 1 as the last argument and stop
    // passes 2.
    delegate.handleStateChange(source, event, 1);
  }

  @Override
  public final void onResume(@NonNull ResumeSource source, @NonNull LifecycleEventInfo event) {
    delegate.handleResume(source, event);
  }

  @Override
  public final void onStop(@NonNull StateSource source, @NonNull LifecycleEventInfo event) {
    delegate.handleStateChange(source, event, 2);
  }

}
