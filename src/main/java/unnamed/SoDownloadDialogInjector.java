package unnamed;

/**
 * Member injection of {@link SoDownloadDialog}: DaggerAppComponent calls each static method
 * with the value its component provides, and the method assigns the matching field.
 */
public abstract class SoDownloadDialogInjector {
  public static void injectViewModelFactory(SoDownloadDialog instance, LiveDownloadViewModel.AssistedFactory factory) {
    instance.viewModelFactory = factory;
  }
}
