package noice.app.modules.dashboard.activity;

import android.content.Context;

import noice.app.exoplayer.BasePlayerActivity;

import unnamed.ComponentManager;
import unnamed.ContextAvailableListener;
import unnamed.HomeActivityInjector;
import unnamed.gP2;

/**
 * Unlike the sibling activity bases, this extends BasePlayerActivity, but it uses the same
 * once-only injection.
 */
public abstract class HomeActivityBase extends BasePlayerActivity {

  public boolean injected = false;

  public HomeActivityBase() {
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
    // Guards against injecting twice, because the listener and any direct inject call share this
    // path.
    if (!injected) {
      injected = true;
      ((HomeActivityInjector) ((ComponentManager) gP2.a(this)).generatedComponent()).injectHome((HomeActivity) gP2.a(this));
    }
  }
}
