/*
 * List of strings that can also take protobuf ByteString elements and expose raw storage.
 */
package unnamed;

import java.util.List;

public interface LazyStringList extends List {
    void addByteString(com.google.protobuf.ByteString element);

    Object getRaw(int index);

    List getUnderlyingElements();

    LazyStringList getUnmodifiableView();
}
