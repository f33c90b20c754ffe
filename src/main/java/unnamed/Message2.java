/*
 * Holds one boolean, three strings and one int for a lite message, with a single default instance
 * built and registered in the static initializer. dynamicMethod returns byte 1 for 1, message info
 * for 3, a new instance for 4, a new builder for 5 and the default instance for 6, else null.
 */
package unnamed;

public final class Message2 extends
    LiteMessage implements
    LiteMessageOrBuilder {

  private static final Message2 DEFAULT_INSTANCE;

  // Field names are resolved reflectively by the message runtime
  private boolean zzg;

  /**
   * String fields start non-null, so a fresh instance has no null strings.
   */
  private String zzd = "";

  private String zze = "";

  private String zzh = "";

  private int zzf;

  public static Message2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
    switch (methodToInvoke) {
 case 1:
 return (byte) 1;
 case 3:
 return newMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
 "", "", "", "", ""
 });
 case 4:
 return new Message2();
 case 5:
 return new Message2Builder(null);
       case 6:
 return DEFAULT_INSTANCE;
      }
    return null;
  }

  static {
    Message2 defaultInstance = new Message2();

    DEFAULT_INSTANCE = defaultInstance;

    // DEFAULT_INSTANCE is assigned before registration, so any lookup through the runtime finds
    // the same object.
    LiteMessage.registerDefaultInstance(Message2.class, defaultInstance);
  }
}
