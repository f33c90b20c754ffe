package unnamed;

/**
 * Injection of {@link ViewAllEpisodesFragment}. The fragment component implements it; HiltInjectedFragment reaches its
 * injectViewAllEpisodesFragment through {@link #inject}.
 */
public interface ViewAllEpisodesFragmentInjector {

  void injectViewAllEpisodesFragment(ViewAllEpisodesFragment fragment);

  default void inject(ViewAllEpisodesFragment fragment) {
    injectViewAllEpisodesFragment(fragment);
  }
}
