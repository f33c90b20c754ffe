package noice.app.modules.clips.activities;

import android.content.Context;

import unnamed.ClipsActivityInjector;
import unnamed.ComponentManager;
import unnamed.ContextAvailableListener;
import unnamed.eo;
import unnamed.gP2;

public abstract class ClipsActivityBase extends eo {

  public boolean injected = false;

  public ClipsActivityBase() {
    this.registerContextListener();
  }

  /** Registers to inject the activity when the context becomes available. */
  private void registerContextListener() {
    addOnContextAvailableListener(new ContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // Only the first call injects; later calls from the listener or elsewhere return without
    // touching the component.
    if (!injected) {
      // Flipped before injecting, so if injection throws, no later call will try it again.
      injected = true;
      ((ClipsActivityInjector) ((ComponentManager) gP2.a(this)).generatedComponent()).injectClips((ClipsActivity) gP2.a(this));
    }
  }
}
