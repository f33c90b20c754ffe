/*
 * Base for the report screen. A listener registered in the constructor calls inject() when the
 * context becomes available. inject() gets the activity's component through Hilt's
 * GeneratedComponentManager, casts it to ReportActivityInjector and passes the activity to
 * injectReport as a ReportActivity. That cast means any subclass other than ReportActivity would
 * fail with ClassCastException.
 */
package noice.app.modules.chat.report;

import android.content.Context;

import dagger.hilt.internal.GeneratedComponentManager;
import androidx.activity.contextaware.OnContextAvailableListener;
import unnamed.ReportActivityInjector;
import unnamed.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ReportActivityBase extends BaseActivity {

  public boolean injected = false;

  public ReportActivityBase() {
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
    // The flag limits injection to at most one run, even if the listener fires again or inject()
    // is called directly.
    if (!injected) {
      injected = true;
      ((ReportActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectReport((ReportActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
