package unnamed;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;
import noice.app.modules.live.stream.player.components.sub.PlayerChatViewItem;
import noice.app.views.MiniPlayerView;

/**
 * The view component of DaggerAppComponent: ViewComponentManager builds it for a view that asks
 * for injection, and ComponentInjector calls the inject method that names the view's class.
 */
public abstract class AppViewComponent implements ViewComponent, GeneratedComponent {

  public abstract void injectMiniPlayerView(MiniPlayerView view);

  public abstract void injectPlayerChatViewItem(PlayerChatViewItem item);
}
