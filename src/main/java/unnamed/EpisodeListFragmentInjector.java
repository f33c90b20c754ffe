package unnamed;

/**
 * Injection of {@link EpisodeListFragment}. The fragment component implements it; HiltFragment reaches its
 * injectEpisodeListFragment through {@link #inject}.
 */
public interface EpisodeListFragmentInjector {

  void injectEpisodeListFragment(EpisodeListFragment fragment);

  default void inject(EpisodeListFragment fragment) {
    injectEpisodeListFragment(fragment);
  }
}
