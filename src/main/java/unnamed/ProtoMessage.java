/*
 * Protobuf-lite message holding an optional Metadata and a repeated element list. The lite runtime
 * drives it through dynamicMethod, which hands out new instances, builders, the shared default
 * instance and the schema description.
 */
package unnamed;

import java.util.List;

public final class ProtoMessage extends LiteMessage implements MessageView {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0;
    private Metadata metadata;
    private ProtoList elements = LiteMessage.emptyList();

    static {
        // The shared default is registered with LiteMessage at class load so the runtime can find
        // it by class.
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        LiteMessage.registerDefaultInstance(ProtoMessage.class, protoMessage);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final List getElementsList() {
        return this.elements;
    }

    public final Metadata getMetadata() {
        // An unset metadata field reads as Metadata's default instance, never as null.
        Metadata metadata = this.metadata;
        if (metadata == null) {
            return Metadata.getDefaultInstance();
        }
        return metadata;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        Object defaultInstance;
        // Dispatches on method - 1: 0 returns 1, 2 the message info, 3 a new ProtoMessage, 4 a
        // builder, and 5 the default instance; 1 and any other index return null. For example,
        // method 4 gives index 3 and a fresh empty message.
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index == 2) {
            Object[] objArr = {"", "", ItemDescriptor.class, ""};
            defaultInstance = DEFAULT_INSTANCE;
            return LiteMessage.newMessageInfo(defaultInstance, "", objArr);
        }
        if (index == 3) {
            return new ProtoMessage();
        }
        if (index != 4) {
            return index != 5 ? null : DEFAULT_INSTANCE;
        }
        return new BuilderImpl(null);
    }
}
