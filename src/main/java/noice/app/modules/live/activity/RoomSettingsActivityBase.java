package noice.app.modules.live.activity;

import android.content.Context;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.RoomSettingsActivityInjector;
import unnamed.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;

public abstract class RoomSettingsActivityBase extends BaseActivity {

  public boolean injected = false;

  public RoomSettingsActivityBase() {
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
    // PinChatActivity shares this base; it gets its own injector, as every other activity does.
    if (!(this instanceof RoomSettingsActivity)) {
      super.inject();
      return;
    }
    // One injection per instance; repeated calls are no-ops.
    if (!injected) {
      // Marked first: a failure in the injector below leaves the flag true, and injection is never
      // retried.
      injected = true;
      ((RoomSettingsActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectRoomSettings((RoomSettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
