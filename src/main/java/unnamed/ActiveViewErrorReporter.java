package unnamed;

import com.google.android.gms.ads.internal.zzt;

/**
 * Success is ignored; only failures are reported.
 */
public final class ActiveViewErrorReporter implements ResultCallback {
    public final String tag;

    // The argument is ignored; errors are always reported under the active view tag.
    public ActiveViewErrorReporter(String str) {
        this.tag = "ActiveViewListener.callActiveViewJs";
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void onError(Throwable th) {
        // Every failure is reported under the fixed tag.
        zzt.zzo().v(th, this.tag);
    }
}
