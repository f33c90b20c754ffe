package noice.app.exoplayer;

import android.content.Context;

import unnamed.ContextAvailableListener;
import unnamed.eo;

public abstract class BaseExoActivity extends eo {

  public boolean injected = false;

  public BaseExoActivity() {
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

  /**
   * No injected flag exists at this level, so each subclass must stop inject from running twice.
   */
  @Override
  public abstract void inject();
}
