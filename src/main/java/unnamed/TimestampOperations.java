/*
 * Schema operations on the UnknownFields set that each LiteMessage carries: getting, replacing,
 * merging, sizing, writing and freezing it. The shared default instance stands for an empty set
 * and is never changed here. getBuilder swaps it for a fresh instance before handing one out, and
 * mergeFrom builds a copy rather than merge into it.
 */
package unnamed;

public final class TimestampOperations extends FieldSetSchema {
    @Override
    public final int sizeOf(Object messageType) {
        return ((UnknownFields) messageType).serializedSize();
    }

    @Override
    public final int sizeOfNotGet(Object messageType) {
        return ((UnknownFields) messageType).messageSetSize();
    }

    @Override
    public final Object getBuilder(Object message) {
        UnknownFields unknownFieldSetLite;
        LiteMessage generatedMessage = (LiteMessage) message;
        UnknownFields unknownFieldSetLite2 = generatedMessage.unknownFields;
        // The comparison is by identity, so only the shared default is replaced; an empty set that
        // is a different object is returned as it is.
        if (unknownFieldSetLite2 != UnknownFields.getDefaultInstance()) {
            unknownFieldSetLite = unknownFieldSetLite2;
        } else {
            unknownFieldSetLite = UnknownFields.newInstance();
            generatedMessage.unknownFields = unknownFieldSetLite;
        }
        return unknownFieldSetLite;
    }

    @Override
    public final Object getFromMessage(Object message) {
        return ((LiteMessage) message).unknownFields;
    }

    /**
     * Example: merging a non-default cd into a default ab returns a new mutableCopyOf(ab, cd). A
     * non-default ab is changed in place and returned, and a default cd leaves ab as it was.
     * Unlike getBuilder, this test uses equals.
     */
    @Override
    public final Object mergeFrom(Object ab, Object cd) {
        UnknownFields unknownFieldSetLite = (UnknownFields) ab;
        UnknownFields unknownFieldSetLite2 = (UnknownFields) cd;
        if (!UnknownFields.getDefaultInstance().equals(unknownFieldSetLite2)) {
            if (UnknownFields.getDefaultInstance().equals(unknownFieldSetLite)) {
                unknownFieldSetLite = UnknownFields.mutableCopyOf(unknownFieldSetLite, unknownFieldSetLite2);
            } else {
                unknownFieldSetLite.mergeFrom(unknownFieldSetLite2);
            }
        }
        return unknownFieldSetLite;
    }

    @Override
    public final void addFixed64(Object builder, int wireNumber, long fieldValue) {
        // The key is wireNumber shifted left by three, so wire number 2 is stored under key 16.
        Long valueOf = Long.valueOf(fieldValue);
        ((UnknownFields) builder).storeField(wireNumber << 3, valueOf);
    }

    @Override
    public final void makeImmutable(Object messageType) {
        ((LiteMessage) messageType).unknownFields.makeImmutable();
    }

    @Override
    public final void setToMessage(Object message, Object object) {
        ((LiteMessage) message).unknownFields = (UnknownFields) object;
    }

    @Override
    public final void writeTo(Object messageType, FieldWriter writer) {
        ((UnknownFields) messageType).writeTo(writer);
    }
}
