/*
 * Builds ConfigMessage values starting from the default instance. Each setter calls copyOnWrite
 * first, then writes through the static ConfigMessage setter, and returns the builder for
 * chaining.
 */
package unnamed;

public final class ConfigBuilder2 extends LiteMessageBuilder implements
        ConfigOrBuilder {

  /**
   * The BuilderToken argument is not read.
   */
  public ConfigBuilder2(BuilderToken builder) {
    super(ConfigMessage.getDefaultInstance());
  }

  public final ConfigBuilder2 setEnabled(boolean enabled) {
    copyOnWrite();
    ConfigMessage.setEnabled((ConfigMessage) this.instance, enabled);
    return this;
  }

  public final ConfigBuilder2 setPriority(int priority) {
    copyOnWrite();
    ConfigMessage.setPriority((ConfigMessage) this.instance, priority);
    return this;
  }

  public final boolean isActive() {
    // Reads the held instance as it is now, including earlier setter changes.
    return ((ConfigMessage) this.instance).isActive();
  }
}
