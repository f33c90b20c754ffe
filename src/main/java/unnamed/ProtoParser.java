/*
 * Parsing contract that builds message objects either from an h input or from a slice of a byte
 * array.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

public interface ProtoParser {
    Object parseFrom(com.google.protobuf.h input, com.google.protobuf.m extensionRegistry) throws InvalidProtocolBufferException;

    Object parsePartialFrom(byte[] data, int offset, int length, com.google.protobuf.m extensionRegistry);

    Object parsePartialFrom(com.google.protobuf.h input, com.google.protobuf.m extensionRegistry) throws InvalidProtocolBufferException;

    /**
     * This byte-range parseFrom takes no extension registry and declares no checked exception.
     */
    Object parseFrom(byte[] data, int offset, int length);
}
