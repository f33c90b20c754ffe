/*
 * Returns the fully qualified class name of a channel podcast view model as a constant string.
 */
package unnamed;

public abstract class ViewModelNames {
    public static String getChannelPodcastViewModelName() {
        return "noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel";
    }
}
