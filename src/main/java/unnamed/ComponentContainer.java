/*
 * Keeps its own copy of a component list and answers lookups by class, using two matching rules:
 * the membership test accepts subclasses, while the fetch requires the exact class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentContainer {
    public final List components;

    public ComponentContainer(List components) {
        // Copying the list means later changes to the caller's list do not reach this container.
        this.components = new ArrayList(components);
    }

    public boolean containsComponent(Class componentClass) {
        Iterator it = this.components.iterator();
        while (it.hasNext()) {
            // isAssignableFrom also matches subclasses and implementations, so asking for a
            // supertype returns true.
            if (componentClass.isAssignableFrom(((Component) it.next()).getClass())) {
                return true;
            }
        }
        return false;
    }

    public Component getComponent(Class componentClass) {
        Iterator it = this.components.iterator();
        while (it.hasNext()) {
            Component component = (Component) it.next();
            // Only an exact class match counts, so a subclass instance yields null here even when
            // containsComponent returns true. The first match in list order wins.
            if (component.getClass() == componentClass) {
                return component;
            }
        }
        return null;
    }
}
