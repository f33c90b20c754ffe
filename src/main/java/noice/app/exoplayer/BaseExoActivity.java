/*
 * Base activity whose constructor arranges for inject() to run once the activity's context becomes
 * available. The injection itself is abstract here, so each subclass supplies it.
 */
package noice.app.exoplayer;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.BaseActivity;

public abstract class BaseExoActivity extends BaseActivity {

  public boolean injected = false;

  public BaseExoActivity() {
    // Registering in the constructor puts the listener in place before the activity's context is
    // made available.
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
  public abstract void inject();
}
