/*
 * Returns the module's string on every get call, after passing it to
 * ProvisionChecks.checkProvided.
 */
package unnamed;

public final class StringProvider implements Provider {

  public final StringModule source;

  public StringProvider(StringModule source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    String value = source.getValue();
    ProvisionChecks.checkProvided(value);
    return value;
  }
}
