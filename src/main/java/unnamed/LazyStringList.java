package unnamed;

import java.util.List;

public interface LazyStringList extends List {
    void addByteString(com.google.protobuf.g element);

    Object getRaw(int index);

    List getUnderlyingElements();

    LazyStringList getUnmodifiableView();
}
