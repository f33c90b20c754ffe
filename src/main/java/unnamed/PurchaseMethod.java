/*
 * Purchase methods, each paired with the string getValue returns, such as IAP_ANDROID with
 * "iap_android".
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum PurchaseMethod {
  VOUCHER("voucher"),
  COIN("coin"),
  IAP_ANDROID("iap_android"),
  IAP_IOS("iap_ios"),
  NO_EXISTS("notExists");

  @NotNull
  private final String value;

  PurchaseMethod(String value) {
    this.value = value;
  }

  @NotNull
  public final String getValue() {
    return value;
  }
}
