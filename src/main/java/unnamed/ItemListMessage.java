/*
 * Protocol-buffer style message with a string field and a repeated list of ListItem entries. A
 * single default instance is created and registered in the static block. dynamicMethod answers the
 * message runtime's numbered queries by returning that instance, a new instance, a builder or the
 * schema info.
 */
package unnamed;

import java.util.List;

public final class ItemListMessage extends ProtoMessageBase implements MessageContract {
    private static final ItemListMessage zzb;
    private String zze = "";
    /**
     * Starts as the shared empty list from the base class, not null.
     */
    private ProtoList zzf = ProtoMessageBase.emptyProtoList();

    static {
        ItemListMessage defaultInstance = new ItemListMessage();
        zzb = defaultInstance;
        ProtoMessageBase.registerDefaultInstance(ItemListMessage.class, defaultInstance);
    }

    public static ItemListMessage getDefaultInstance() {
        return zzb;
    }

    public static ItemListMessage getDefaultInstanceValue() {
        return zzb;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        Object[] objects;
        // Method numbers are shifted down by one, so method 1 maps to case 0.
        switch (method - 1) {
            case 0:
                // Reports the initialization state as the byte value 1.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Schema info for the runtime, which names ListItem as the element class of the
                // repeated field.
                objects = new Object[]{"", "", ListItem.class};
                return ProtoMessageBase.newMessageInfo(zzb, "", objects);
            case 3:
                return new ItemListMessage();
            case 4:
                // A new builder for this message type.
                return new ItemListMessageBuilder(null);
            case 5:
                return zzb;
            default:
                return null;
        }
    }

    public final List getItemsList() {
        return this.zzf;
    }
}
