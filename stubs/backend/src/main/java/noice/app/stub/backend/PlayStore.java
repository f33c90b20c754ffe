/*
 * Stand-in for the app store's purchase check: the receipt check (v1/transaction/buy) asks it whether the store was
 * paid for a product under a purchase token, as the app's server asks the store. No store exists here, so its own
 * answer is "unpaid" for every token; only test code hands a server another answer (BackendServer.playStore).
 */
package noice.app.stub.backend;

public interface PlayStore {
    PlayStore UNPAID = (productId, purchaseToken) -> false;

    boolean paid(String productId, String purchaseToken);
}
