package androidx.databinding;

/**
 * The app's binding component type, which the data-binding compiler would otherwise generate. The
 * app declares no instance binding adapters, so it has no members and every binding is built with
 * a null component.
 */
public interface DataBindingComponent {
}
