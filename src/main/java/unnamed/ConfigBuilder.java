/*
 * Chainable setters that each call g() and then write one value into the Nv5 held in b, which
 * starts as Nv5.B().
 */
package unnamed;

public final class ConfigBuilder extends ng3 implements vi3 {
  public ConfigBuilder( dv5 m) {
    super(Nv5.B());
  }

  public final ConfigBuilder setHeader(Ju5 objParam) {
    g();
    Nv5.F((Nv5) this.b, objParam);
    return this;
  }

  public final ConfigBuilder setPayload(zw5 objParam) {
    g();
    Nv5.E((Nv5) this.b, objParam);
    return this;
  }

  public final ConfigBuilder setFlags(int flagsParam) {
    g();
    Nv5.H((Nv5) this.b, flagsParam);
    return this;
  }
}
