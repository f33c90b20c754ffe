/*
 * A lite protocol message holding a header, a payload, a repeated message list and a repeated list
 * of enum numbers, with an int of presence bits. A single default instance is registered
 * statically. New instances and builders come from dynamicMethod, which the runtime calls with an
 * operation code. The static setters change a message directly.
 */
package unnamed;

public final class ConfigMessage extends LiteMessage implements LiteMessageOrBuilder
{
    private static final ListConverter TYPE_CONVERTER = new ConfigTypeConverter();
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    // Field names are resolved reflectively by the message runtime.
    private int zze;
    private ConfigHeader zzf;
    private ConfigPayload zzg;
    private MessageList zzh = LiteMessage.emptyMessageList();
    private IntList zzi = LiteMessage.emptyIntList();
    
    static {
        LiteMessage.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }
    
    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder)ConfigMessage.DEFAULT_INSTANCE.createBuilder();
    }
    
    public static ConfigMessage getDefaultInstance() {
        return ConfigMessage.DEFAULT_INSTANCE;
    }
    
    public static void setHeader(final ConfigMessage configMessage, final ConfigHeader zzf) {
        // getClass() throws NullPointerException on a null header before anything is stored.
        zzf.getClass();
        configMessage.zzf = zzf;
        // Bit 1 of zze records that the header is present.
        configMessage.zze |= 1;
    }
    
    public static void addAllTypes(final ConfigMessage configMessage, final Iterable iterable) {
        final IntList zzi = configMessage.zzi;
        // A list that is not modifiable is first replaced by a mutable copy: capacity 10 when
        // empty, otherwise double, so 3 elements give 6.
        if (!zzi.isModifiable()) {
            final int size = zzi.size();
            configMessage.zzi = zzi.mutableCopyWithCapacity(size == 0 ? 10 : size + size);
        }
        for (final ConfigType configType : (Iterable<ConfigType>) iterable) {
            // Stores each enum's number, not the enum object.
            configMessage.zzi.addInt(configType.getNumber());
        }
    }
    
    @Override
    public final Object dynamicMethod(final int n, final Object o, final Object o2) {
        // Codes 1, 3, 4, 5 and 6 reach the branches below; code 2 and any other code return null.
        final int method = n - 1;
        if (method != 0) {
            if (method != 2) {
                if (method != 3) {
                    if (method != 4) {
                        if (method != 5) {
                            return null;
                        }
                        return ConfigMessage.DEFAULT_INSTANCE;
                    }
                    return new ConfigMessageBuilder(null);
                }
                return new ConfigMessage();
            }
            final EnumVerifier verifier = ConfigType.verifier();
            final Object[] objects = {"", "", "", "", ConfigEntry.class, "", verifier};
            // Builds the runtime's field description from the default instance, the ConfigEntry
            // class and the ConfigType verifier that checks enum values.
            return LiteMessage.newMessageInfo(ConfigMessage.DEFAULT_INSTANCE,
                    "",
                    objects);
        }
        // Code 1 always answers 1.
        return (byte) 1;
    }
}
