/*
 * Parses a TT5 from bytes through TT5.x, and builds a new LT5 from a TT5 with that format and
 * l(0).
 */
package unnamed;

public final class ProtoKeyManager extends UD5 {
  public final mw5 keyFormatParser;
  public ProtoKeyManager( mw5 keyFormatParser,  Class keyClass) {
    super(keyClass);
    this.keyFormatParser = keyFormatParser;
  }

  @Override
  public final ei3 a( ei3 keyFormat) {
    TT5 format = (TT5) keyFormat;
    IT5 builder = LT5.t();
    builder.k(format);
    builder.l(0);
    LT5 key = (LT5) builder.h();
    return key;
  }

  @Override
  public final ei3 b( fe3 bytes) {
    return TT5.x(bytes, lf3.a());
  }

  @Override
  public final void d( ei3 keyFormat) {
    // The cast is the only step, so a non-TT5 argument throws ClassCastException.
    TT5 format = (TT5) keyFormat;
  }
}
