package noice.app.modules.qrlogin;

/**
 * The intents carry no data, so callers can reuse each shared instance.
 */
public interface QrLoginIntent {

  final class StartQrLogin implements QrLoginIntent {
    public static final StartQrLogin instance = new StartQrLogin();
  }

  final class StartQrTimeout implements QrLoginIntent {
    public static final StartQrTimeout instance = new StartQrTimeout();
  }

  final class FetchQrCode implements QrLoginIntent {
    public static final FetchQrCode instance = new FetchQrCode();
  }
}
