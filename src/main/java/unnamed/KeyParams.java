/*
 * Holds three int fields of a lite message whose single default instance is created and registered
 * in the static initializer. dynamicMethod answers by number: 1 gives byte 1, 4 a new instance, 5
 * a new builder, 6 the default instance, and any other number null.
 */
package unnamed;

public final class KeyParams extends
    GeneratedLiteMessage implements
    Observer2 {

  private static final KeyParams DEFAULT_INSTANCE;

  // Field names are resolved reflectively by the message runtime
  private int zzd;

  private int zze;

  private int zzf;

  public static KeyParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
    switch (methodToInvoke) {
 case 1:
 return (byte) 1;
 case 3:
 // The message info comes from the shared default instance, with a descriptor array that includes
 // two EnumValueVerifier entries.
 return newMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
 "", "", EnumValueVerifier.instance(), "", EnumValueVerifier.instance()
 });
 case 4:
 return new KeyParams();
 case 5:
 return new KeyParamsBuilder(null);
       case 6:
 return DEFAULT_INSTANCE;
      }
    return null;
  }

  static {
    KeyParams defaultInstance = new KeyParams();

    DEFAULT_INSTANCE = defaultInstance;

    // Registration happens after DEFAULT_INSTANCE is assigned, so getDefaultInstance never sees
    // null once the class is loaded.
    GeneratedLiteMessage.registerDefaultInstance(KeyParams.class, defaultInstance);
  }
}
