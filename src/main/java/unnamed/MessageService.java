/*
 * Binder IInterface for sending a named message with Bundle extras and a callback; remote failures
 * raise RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MessageService extends IInterface {
void sendMessage(String name, Bundle extras, ServiceCallback callback) throws RemoteException;
}
