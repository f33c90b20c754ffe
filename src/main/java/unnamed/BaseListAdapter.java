/*
 * Abstract list adapter that forwards its view model and layout id to ListAdapterSupport.
 */
package unnamed;

public abstract class BaseListAdapter extends ListAdapterSupport {
  public BaseListAdapter(Object viewModel, int layoutId) {
    super(viewModel, layoutId);
  }
}
