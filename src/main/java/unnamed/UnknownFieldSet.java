/*
 * Holds fields that a message schema does not know, as parallel arrays of wire tags and values in
 * which the first size entries are in use. It computes and memoizes the encoded size and writes
 * each field to a writer by wire type. It compares and hashes by content, and supports appending,
 * merging and concatenating. A mutable flag guards appends and non-empty merges; makeImmutable
 * turns it off, and EMPTY starts immutable.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzci;

import java.util.Arrays;
import java.util.logging.Logger;

public final class UnknownFieldSet {
    /**
     * Size 0 and not mutable, so storeField on it throws.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    /**
     * -1 means not yet computed; once set, both size methods return it.
     */
    public int memoizedSerializedSize = -1;
    /**
     * Slots at or past size are spare capacity.
     */
    public int size;
    public Object[] values;
    /**
     * Each tag keeps the field number above the low three bits, and the methods recover it with
     * >>> 3.
     */
    public int[] tags;
    public boolean mutable;

    public static UnknownFieldSet empty() {
        return UnknownFieldSet.EMPTY;
    }

    public final int getSerializedSize() {
        int n = this.memoizedSerializedSize;
        if (n == -1) {
            n = 0;
            for (int i = 0; i < this.size; ++i) {
                final int n2 = this.tags[i];
                final int n3 = n2 >>> 3;
                // The low three bits of a tag hold the wire type.
                final int n4 = n2 & 0x7;
                // Wire type 0 is a varint held as a Long. Example: tag 8 (field 1) with value 300
                // costs 1 tag byte plus 2 value bytes, 3 in all.
                if (n4 != 0) {
                    int n5 = 0;
                    if (n4 != 1) {
                        if (n4 != 2) {
                            if (n4 != 3) {
                                if (n4 != 5) {
                                    throw new IllegalStateException(zzci.a());
                                }
                                ((Integer) this.values[i]).intValue();
                                // Type 5 costs the tag plus four fixed bytes.
                                n5 = CodedOutput.computeVarint32Size(n3 << 3) + 4;
                            }
                            else {
                                final Logger logger = CodedOutput.logger;
                                final int serializedSize = ((UnknownFieldSet) this.values[i]).getSerializedSize();
                                final int y = CodedOutput.computeVarint32Size(n3 << 3);
                                // A group sits between a start tag and an end tag of equal size,
                                // hence y counted twice, around the nested set's own size.
                                n5 = y + y + serializedSize;
                            }
                        }
                        else {
                            final BytesValue bytes = (BytesValue) this.values[i];
                            final Logger logger = CodedOutput.logger;
                            final int c = bytes.size();
                            // Length-delimited fields cost the tag, a varint length and the bytes,
                            // so five bytes in field 2 cost 1 + 1 + 5 = 7.
                            n5 = CodedOutput.computeVarint32Size(c) + c + CodedOutput.computeVarint32Size(n3 << 3);
                        }
                    }
                    else {
                        ((Long) this.values[i]).longValue();
                        // Type 1 costs the tag plus eight fixed bytes.
                        n5 = CodedOutput.computeVarint32Size(n3 << 3) + 8;
                    }
                    n += n5;
                }
                else {
                    final Long n6 = (Long) this.values[i];
                    final int z = CodedOutput.computeVarint64Size(n6);
                    n += z + CodedOutput.computeVarint32Size(n3 << 3);
                }
            }
            this.memoizedSerializedSize = n;
        }
        return n;
    }

    /**
     * Neither input is changed. The result is a new mutable set holding the first set's entries
     * and then the second's, sized exactly to the total.
     */
    public static UnknownFieldSet concat(final UnknownFieldSet unknownFieldSet, final UnknownFieldSet unknownFieldSet2) {
        final int size = unknownFieldSet.size + unknownFieldSet2.size;
        final int[] copy = Arrays.copyOf(unknownFieldSet.tags, size);
        System.arraycopy(unknownFieldSet2.tags, 0, copy, unknownFieldSet.size, unknownFieldSet2.size);
        final Object[] copy2 = Arrays.copyOf(unknownFieldSet.values, size);
        System.arraycopy(unknownFieldSet2.values, 0, copy2, unknownFieldSet.size, unknownFieldSet2.size);
        return new UnknownFieldSet(size, copy, copy2, true);
    }

    public static UnknownFieldSet newMutable() {
        // Starts with eight slots, so the first appends need no growth.
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    public final void makeImmutable() {
        if (this.mutable) {
            this.mutable = false;
        }
    }

    // Size when every field is written in message-set form.
    public final int getMessageSetSerializedSize() {
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int i = 0;
        int n2 = 0;
        while (i < this.size) {
            final int fieldNumber = this.tags[i] >>> 3;
            // Every value must be a BytesValue here; any other type fails the cast.
            final BytesValue bytes = (BytesValue) this.values[i];
            final Logger logger = CodedOutput.logger;
            final int length = bytes.size();
            final int bytesSize = CodedOutput.computeVarint32Size(length) + length;
            final int typeIdTagSize = CodedOutput.computeVarint32Size(16);
            final int fieldNumberSize = CodedOutput.computeVarint32Size(fieldNumber);
            final int groupTagSize = CodedOutput.computeVarint32Size(8);
            // Each entry costs two group tags, a type-id tag and the field number as a varint,
            // then a tag and the length-prefixed bytes. Example: field 100 with 10 bytes gives 2 +
            // (1 + 1) + (1 + 1 + 10) = 16.
            n2 += groupTagSize + groupTagSize + (typeIdTagSize + fieldNumberSize) + (CodedOutput.computeVarint32Size(24) + bytesSize);
            ++i;
        }
        return this.memoizedSerializedSize = n2;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o instanceof UnknownFieldSet) {
            final UnknownFieldSet unknownFieldSet = (UnknownFieldSet)o;
            final int size = this.size;
            // Only the used entries are compared, so spare capacity never affects equality.
            if (size == unknownFieldSet.size) {
                final int[] tags = this.tags;
                final int[] tags2 = unknownFieldSet.tags;
                for (int i = 0; i < size; ++i) {
                    if (tags[i] != tags2[i]) {
                        return false;
                    }
                }
                final Object[] values = this.values;
                final Object[] values2 = unknownFieldSet.values;
                for (int size2 = this.size, j = 0; j < size2; ++j) {
                    // Values are compared in order with equals, so the same fields in a different
                    // order are unequal.
                    if (!values[j].equals(values2[j])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public final void checkMutable() {
        if (this.mutable) {
            return;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final int hashCode() {
        final int size = this.size;
        final int[] tags = this.tags;
        final Object[] values = this.values;
        int n = 17;
        int n2 = 17;
        for (int i = 0; i < size; ++i) {
            n2 = n2 * 31 + tags[i];
        }
        // Mixes the size, the tag hash and the value hash. Like equals, it reads only the used
        // entries, so equal sets hash alike.
        final int n3 = (527 + size) * 31 + n2;
        final int size2 = this.size;
        for (int j = 0; j < size2; ++j) {
            n = n * 31 + values[j].hashCode();
        }
        return n3 * 31 + n;
    }

    public final void appendFields(final StringBuilder sb, final int n) {
        for (int i = 0; i < this.size; ++i) {
            // Prints the field number, not the full tag.
            MessagePrinter.printField(sb, n, String.valueOf(this.tags[i] >>> 3), this.values[i]);
        }
    }

    public final void storeField(final int n, final Object o) {
        // Throws UnsupportedOperationException on an immutable set before any array is touched.
        this.checkMutable();
        // Appends keep insertion order, and a repeated field number is stored as a separate entry.
        ensureCapacity(this.size + 1);
        final int[] tags = this.tags;
        final int size = this.size;
        tags[size] = n;
        this.values[size] = o;
        this.size = size + 1;
    }

    public final void writeTo(final FieldWriter writer) {
        if (this.size != 0) {
            for (int i = 0; i < this.size; ++i) {
                final int n = this.tags[i];
                final Object o = this.values[i];
                final int n2 = n & 0x7;
                final int n3 = n >>> 3;
                if (n2 != 0) {
                    if (n2 != 1) {
                        if (n2 != 2) {
                            if (n2 != 3) {
                                if (n2 != 5) {
                                    // Wire types other than 0, 1, 2, 3 and 5 abort with a runtime
                                    // exception.
                                    throw new RuntimeException(zzci.a());
                                }
                                writer.writeFixed32(n3, (Integer)o);
                            }
                            else {
                                // A nested group is written recursively between matching start and
                                // end tags.
                                writer.writeStartGroup(n3);
                                ((UnknownFieldSet)o).writeTo(writer);
                                writer.writeEndGroup(n3);
                            }
                        }
                        else {
                            writer.writeBytes(n3, (BytesValue)o);
                        }
                    }
                    else {
                        writer.writeFixed64(n3, (Long)o);
                    }
                }
                else {
                    writer.writeInt64(n3, (Long)o);
                }
            }
        }
    }

    public final UnknownFieldSet mergeFrom(final UnknownFieldSet unknownFieldSet) {
        // Any set of size 0 equals EMPTY, so merging an empty set returns at once, even on an
        // immutable set.
        if (unknownFieldSet.equals(UnknownFieldSet.EMPTY)) {
            return this;
        }
        this.checkMutable();
        final int size = this.size + unknownFieldSet.size;
        ensureCapacity(size);
        // Appends after the current entries; the argument's arrays are only read.
        System.arraycopy(unknownFieldSet.tags, 0, this.tags, this.size, unknownFieldSet.size);
        System.arraycopy(unknownFieldSet.values, 0, this.values, this.size, unknownFieldSet.size);
        this.size = size;
        return this;
    }

    // Grows the arrays by half their used size, to at least eight slots.
    public final void ensureCapacity(int n) {
        final int[] tags = this.tags;
        if (n > tags.length) {
            // Example: size 8, capacity 8 and a need of 9 give 12. Size 2, capacity 2 and a need
            // of 20 give 20, since growth alone falls short. Size 0 and a need of 1 give 8.
            int n2 = this.size + this.size / 2;
            if (n2 >= n) {
                n = n2;
            }
            int n3;
            if ((n3 = n) < 8) {
                n3 = 8;
            }
            this.tags = Arrays.copyOf(tags, n3);
            this.values = Arrays.copyOf(this.values, n3);
        }
    }

    /**
     * The arrays are kept as given, not copied; concat and newMutable pass fresh arrays.
     */
    public UnknownFieldSet(final int size, final int[] tags, final Object[] values, final boolean mutable) {
        this.size = size;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }
}
