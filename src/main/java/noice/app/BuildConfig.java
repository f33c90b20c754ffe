package noice.app;

/**
 * The app's build constants, as the Android build generates them for a release build (this Maven
 * build has no build types, so it keeps the release values).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
