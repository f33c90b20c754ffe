package noice.app.modules.qrlogin;

/**
 * The states carry no data, so callers can reuse each shared instance.
 */
public interface QrLoginState2 {

  final class ScanState implements QrLoginState2 {
    public static final ScanState instance = new ScanState();
  }

  final class ConfirmState implements QrLoginState2 {
    public static final ConfirmState instance = new ConfirmState();
  }

  final class DoneState implements QrLoginState2 {
    public static final DoneState instance = new DoneState();
  }
}
