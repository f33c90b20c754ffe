package unnamed;

import noice.app.modules.clips.activities.ClipsActivity;

/**
 * Injection of {@link ClipsActivity}, which has no injected members. The activity component implements
 * it; ClipsActivityBase reaches its injectClipsActivity through {@link #injectClips}.
 */
public interface ClipsActivityInjector {

  void injectClipsActivity(ClipsActivity activity);

  default void injectClips(ClipsActivity activity) {
    injectClipsActivity(activity);
  }
}
