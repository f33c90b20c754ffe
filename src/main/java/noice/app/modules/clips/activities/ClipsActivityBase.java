package noice.app.modules.clips.activities;

import android.content.Context;

import unnamed.ClipsActivityInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ClipsActivityBase extends BaseActivity {

  public boolean injected = false;

  public ClipsActivityBase() {
    this.registerContextListener();
  }

  /** Registers to inject the activity when the context becomes available. */
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // ClipMenuActivity shares this base; it gets its own injector, as every other activity does.
    if (!(this instanceof ClipsActivity)) {
      super.inject();
      return;
    }
    // Only the first call injects; later calls from the listener or elsewhere return without
    // touching the component.
    if (!injected) {
      // Flipped before injecting, so if injection throws, no later call will try it again.
      injected = true;
      ((ClipsActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectClips((ClipsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
