/*
 * Gathers, as abstract members, what the activity-level dependency graph has to supply: Hilt's
 * internal view-model factory and one member-injection method for each activity class. A concrete
 * subclass provides the method bodies; this class holds no state of its own. The factory can be
 * reached under two names: getHiltInternalFactoryFactory, the name the entry-point interface asks
 * for, forwards to viewModelFactories. Each activity type has its own inject method with a
 * distinct name, so the caller picks the one that matches the instance it holds.
 */
package unnamed;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import noice.app.modules.browser.InAppBrowserActivity;
import noice.app.modules.chat.report.ReportActivity;
import noice.app.modules.clips.activities.ClipsActivity;
import noice.app.modules.coins.activity.CoinTopUpActivity;
import noice.app.modules.dashboard.activity.HomeActivity;
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity;
import noice.app.modules.dashboard.home.activity.EditPlaylistActivity;
import noice.app.modules.live.activity.EditRoomActivity;
import noice.app.modules.live.activity.InviteSpeakerActivity;
import noice.app.modules.live.activity.LiveRoomSummaryActivity;
import noice.app.modules.live.activity.PinChatActivity;
import noice.app.modules.live.activity.PreviewVideoRoomActivity;
import noice.app.modules.live.activity.RoomSettingsActivity;
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity;
import noice.app.modules.onboarding.activity.CompleteProfileActivity;
import noice.app.modules.onboarding.activity.CompleteUserNameActivity;
import noice.app.modules.onboarding.activity.CustomSplashActivity;
import noice.app.modules.onboarding.activity.DeleteAccountActivity;
import noice.app.modules.onboarding.activity.EditGenreActivity;
import noice.app.modules.onboarding.activity.EditProfileActivity;
import noice.app.modules.onboarding.activity.ForceUpdateActivity;
import noice.app.modules.onboarding.activity.GenreSelectionActivity;
import noice.app.modules.onboarding.activity.LoginActivity;
import noice.app.modules.onboarding.activity.MobileLoginActivity;
import noice.app.modules.onboarding.activity.SplashActivity;
import noice.app.modules.qrlogin.QrLoginActivity;
import noice.app.modules.subscription.activity.SubscriptionCancelActivity;

/**
 * The activity component of DaggerAppComponent: ActivityComponentManager builds it for each
 * activity (BaseActivity); it builds the fragment and view components, gives Hilt's view-model
 * factory its keys and builder, and injects the activities (ComponentInjector, or the activity
 * bases through the *ActivityInjector interfaces).
 */
public abstract class AppActivityComponent implements ActivityComponent,
    GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ViewComponentManager.ViewComponentBuilderEntryPoint,
    DefaultViewModelFactories.ActivityEntryPoint,
    HomeActivityInjector,
    ClipsActivityInjector,
    ReportActivityInjector,
    RoomSettingsActivityInjector {

  /**
   * The subclass supplies this factory for the activity. Hilt's default view-model factories read
   * it through the entry-point method below.
   */
  public abstract DefaultViewModelFactories.InternalFactoryFactory viewModelFactories();

  /**
   * Meets the entry-point interface by delegating only, so whatever viewModelFactories returns is
   * also what Hilt sees under this name.
   */
  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return viewModelFactories();
  }

  /**
   * Each inject method fills the injected members of an activity that is already constructed. As
   * with Dagger member injection, it works from the parameter's declared type. A subclass instance
   * passed here would get only this class's members and those of its supertypes.
   */
  public abstract void injectClipsActivity(ClipsActivity activity);

  public abstract void injectCoinTopUpActivity(CoinTopUpActivity activity);

  public abstract void injectCompleteProfileActivity(CompleteProfileActivity activity);

  public abstract void injectCompleteUserNameActivity(CompleteUserNameActivity activity);

  public abstract void injectCreatePlaylistActivity(CreatePlaylistActivity activity);

  public abstract void injectCreateRoomPlusActivity(CreateRoomPlusActivity activity);

  public abstract void injectCustomSplashActivity(CustomSplashActivity activity);

  public abstract void injectDeleteAccountActivity(DeleteAccountActivity activity);

  public abstract void injectEditGenreActivity(EditGenreActivity activity);

  public abstract void injectEditPlaylistActivity(EditPlaylistActivity activity);

  public abstract void injectEditProfileActivity(EditProfileActivity activity);

  public abstract void injectEditRoomActivity(EditRoomActivity activity);

  public abstract void injectForceUpdateActivity(ForceUpdateActivity activity);

  public abstract void injectGenreSelectionActivity(GenreSelectionActivity activity);

  /**
   * The parameter is the concrete activity class, so passing any other activity type here fails to
   * compile.
   */
  public abstract void injectHomeActivity(HomeActivity activity);

  public abstract void injectInAppBrowserActivity(InAppBrowserActivity activity);

  public abstract void injectInviteSpeakerActivity(InviteSpeakerActivity activity);

  public abstract void injectLiveRoomSummaryActivity(LiveRoomSummaryActivity activity);

  public abstract void injectLoginActivity(LoginActivity activity);

  public abstract void injectMobileLoginActivity(MobileLoginActivity activity);

  public abstract void injectPinChatActivity(PinChatActivity activity);

  public abstract void injectPreviewVideoRoomActivity(PreviewVideoRoomActivity activity);

  public abstract void injectQrLoginActivity(QrLoginActivity activity);

  /**
   * ReportActivityInjector, like the other injector interfaces in the implements list, is also
   * part of what a concrete subclass has to satisfy.
   */
  public abstract void injectReportActivity(ReportActivity activity);

  public abstract void injectRoomSettingsActivity(RoomSettingsActivity activity);

  public abstract void injectSplashActivity(SplashActivity activity);

  /**
   * The inject methods here run in alphabetical order of activity class name, and this one is the
   * last.
   */
  public abstract void injectSubscriptionCancelActivity(SubscriptionCancelActivity activity);
}
