/*
 * A fluent list builder that forwards additions to its parent's storage, passing 4 to the parent
 * constructor. build marks the builder as built and wraps the current contents and size in an
 * immutable list.
 */
package unnamed;

public final class ListBuilder extends ImmutableCollectionBuilder {
    public ListBuilder() {
        super(4);
    }

    @Override
    public final CollectionBuilder add(Object obj) {
        super.append(obj);
        return this;
    }

    public final ListBuilder addItem(Object obj) {
        super.append(obj);
        return this;
    }

    public final ListBuilder addAllArray(Object... objArr) {
        appendArray(objArr, 2);
        return this;
    }

    public final ListBuilder addAllIterable(Iterable iterable) {
        super.appendAll(iterable);
        return this;
    }

    public final ImmutableList2 build() {
        // The built flag is set before the array is handed to fromArray, marking that the contents
        // now back a returned list.
        this.built = true;
        return ImmutableList2.fromArray(this.contents, this.size);
    }
}
