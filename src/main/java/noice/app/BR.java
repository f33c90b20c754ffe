package noice.app;

/**
 * The data-binding variable ids, as the data-binding compiler would generate them: the numbers that the binding
 * classes in the tree already test in setVariable keep their values.
 */
public final class BR {
  public static final int _all = 0;
  public static final int item = 10;
  public static final int description = 15;
  public static final int state = 28;
  public static final int message = 33;
  public static final int viewModel = 60;
  public static final int viewState = 61;
  public static final int filterViewModel = 62;
  public static final int highlightSelf = 63;
  public static final int handler = 64;
  public static final int slide = 65;
  public static final int slideQueue = 66;
  public static final int topMargin = 67;
  public static final int title = 68;
  public static final int image = 69;
  public static final int uploadViewModel = 70;
  public static final int experimentUtils = 71;
  public static final int isAudioVideoToggleEnabled = 72;
  public static final int buttonActionLoading = 73;
  public static final int clientRole = 74;
  public static final int coins = 75;
  public static final int defaultItem = 76;
  public static final int gift = 77;
  public static final int itemSelf = 78;
  public static final int items = 79;
  public static final int loading = 80;
  public static final int profileName = 81;
  public static final int profilePic = 82;
  public static final int rank = 83;
  public static final int selected = 84;
  public static final int selectedIndex = 85;
  public static final int selectedItem = 86;
  public static final int self = 87;
  public static final int sendGiftQuantity = 88;
  public static final int sendingGiftTriplet = 89;
  public static final int topThreeRankers = 90;
  public static final int totalApiMetaCount = 91;
  public static final int userId = 92;
  public static final int userName = 93;
  public static final int viewStateGift = 94;
  public static final int viewStateGiftHistory = 95;
  public static final int viewStateLeaderBoard = 96;
  public static final int viewStateLiveRoomEndSummary = 97;
  public static final int viewType = 98;
  public static final int wallet = 99;
  public static final int walletCoins = 100;
}
