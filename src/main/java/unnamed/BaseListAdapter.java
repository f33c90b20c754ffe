package unnamed;

public abstract class BaseListAdapter extends ListAdapterSupport {
}
