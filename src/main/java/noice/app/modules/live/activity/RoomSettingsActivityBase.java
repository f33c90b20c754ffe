package noice.app.modules.live.activity;

import android.content.Context;

import unnamed.ComponentManager;
import unnamed.ContextAvailableListener;
import unnamed.RoomSettingsActivityInjector;
import unnamed.eo;
import unnamed.gP2;

public abstract class RoomSettingsActivityBase extends eo {

  public boolean injected = false;

  public RoomSettingsActivityBase() {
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
    // One injection per instance; repeated calls are no-ops.
    if (!injected) {
      // Marked first: a failure in the injector below leaves the flag true, and injection is never
      // retried.
      injected = true;
      ((RoomSettingsActivityInjector) ((ComponentManager) gP2.a(this)).generatedComponent()).injectRoomSettings((RoomSettingsActivity) gP2.a(this));
    }
  }
}
