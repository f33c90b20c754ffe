/*
 * Binder callback interface receiving status, results, completion, int arrays, codes and byte
 * payloads.
 */
package unnamed;

import android.os.IInterface;

public interface ResultCallback2 extends IInterface {
    void onStatus(int status);
    void onResult(ResultHandle handle, String payload);
    void onComplete();
    void onIntArray(int[] data);
    void onCode(int code);
    void onBytes(byte[] data);

}
