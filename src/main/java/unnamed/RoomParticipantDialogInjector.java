package unnamed;

/**
 * Member injection of {@link RoomParticipantDialog}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class RoomParticipantDialogInjector {
  public static void injectViewModelFactory(RoomParticipantDialog instance, LiveParticipantOptionViewModel.Factory factory) {
    instance.viewModelFactory = factory;
  }
}
