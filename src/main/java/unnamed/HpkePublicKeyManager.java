/*
 * Manages HPKE public keys stored as HpkePublicKeyProto. It parses serialized key data with an
 * empty extension registry, and reports its type URL and the ASYMMETRIC_PUBLIC material kind. The
 * factory passed to the superclass produces PublicKeyPrimitive objects.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class HpkePublicKeyManager extends ProtoKeyManager {
  public HpkePublicKeyManager() {
    super(HpkePublicKeyProto.class, new HpkePrimitiveFactory(PublicKeyPrimitive.class));
  }

  @Override
  public final KeyMaterialKind getKeyMaterialType() {
    return KeyMaterialKind.ASYMMETRIC_PUBLIC;
  }

  @Override
  public final ProtoMessage parseKey(ByteData keyData) {
    return HpkePublicKeyProto.parseFrom(keyData, ExtensionRegistry.getEmptyRegistry());
  }

  @Override
  public final String getKeyType() {
    return "type.googleapis.com/google.crypto.tink.HpkePublicKey";
  }

  @Override
  public final void validateKey(ProtoMessage key) throws GeneralSecurityException {
    HpkePublicKeyProto pubKey = (HpkePublicKeyProto) key;
    // The version is checked against 0 first. The params must then be present before
    // HpkeParamsValidator inspects them, and a key without them throws GeneralSecurityException.
    VersionValidator.validateVersion(pubKey.getVersion(), 0);
    if (! pubKey.hasParams()) {
      throw new GeneralSecurityException("Missing HPKE key params.");
    }
    HpkeParamsValidator.validate(pubKey.getParams());
  }
}
