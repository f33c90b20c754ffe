/*
 * Builds its Fp5 base from SessionDefaults.getDefault() and implements bu5.
 */
package unnamed;

public final class SessionAdapter extends Fp5 implements bu5 {
    public SessionAdapter(SessionParams params) {
        super(SessionDefaults.getDefault());
    }
}
