/*
 * Base for the home screen on top of BasePlayerActivity. A listener registered in the constructor
 * calls inject() when the context becomes available. inject() fetches the component through Hilt's
 * GeneratedComponentManager, casts it to HomeActivityInjector and passes the activity to
 * injectHome as a HomeActivity. Only HomeActivity can extend this safely, because any other
 * subclass fails that cast.
 */
package noice.app.modules.dashboard.activity;

import android.content.Context;

import noice.app.exoplayer.BasePlayerActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.HomeActivityInjector;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HomeActivityBase extends BasePlayerActivity {

  public boolean injected = false;

  public HomeActivityBase() {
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
    // Setting the flag before injecting keeps a repeated call from injecting twice.
    if (!injected) {
      injected = true;
      ((HomeActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectHome((HomeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
