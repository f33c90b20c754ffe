package noice.app.modules.chat.report;

import android.content.Context;

import unnamed.ComponentManager;
import unnamed.ContextAvailableListener;
import unnamed.ReportActivityInjector;
import unnamed.eo;
import unnamed.gP2;

public abstract class ReportActivityBase extends eo {

  public boolean injected = false;

  public ReportActivityBase() {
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
    // The flag limits injection to once per instance, whether the context listener or a direct
    // caller triggers it.
    if (!injected) {
      // Set before the injector runs, so a throw inside it still leaves the flag true and nothing
      // retries.
      injected = true;
      ((ReportActivityInjector) ((ComponentManager) gP2.a(this)).generatedComponent()).injectReport((ReportActivity) gP2.a(this));
    }
  }
}
