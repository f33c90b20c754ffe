/*
 * Declares a list type whose add, remove and set operations each return the resulting list, plus a
 * mutable Builder that produces one again.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * An immutable list whose modifying operations return the resulting list.
 */
public interface ImmutableMessageList extends ImmutableListBase, ImmutableCollectionBase {

  /**
   * The builder implements the raw List and Collection interfaces, so it is changed through
   * standard mutators before build() returns the immutable list.
   */
  public interface Builder extends List, Collection, MutableListMarker, MutableCollectionMarker {

    public ImmutableMessageList build();
  }

  public ImmutableMessageList adding(int index, Object element);

  public ImmutableMessageList adding(Object element);

  public ImmutableMessageList addingAll(Collection elements);

  public ImmutableMessageList removeAt(int index);

  public ImmutableMessageList removing(Object element);

  public ImmutableMessageList removingAll(Collection elements);

  public Builder builder();

  public ImmutableMessageList setting(int index, Object element);

  public ImmutableMessageList withExtension(ElementFunction action);

}
