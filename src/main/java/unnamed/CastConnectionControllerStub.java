/*
 * Receives incoming binder transactions for the cast connection controller interface and routes
 * each numbered call to an abstract handler. dispatchTransaction reads the call's arguments from
 * the request parcel, checks that nothing was left unread, invokes the handler and writes a
 * no-exception marker into the reply. Unknown codes return false so that the base stub can handle
 * them.
 */
package unnamed;

import android.os.Parcel;

public abstract class CastConnectionControllerStub extends BinderStub implements CastConnectionController {

  public CastConnectionControllerStub() {
    // The interface descriptor string identifies which binder interface this stub answers.
    super("com.google.android.gms.cast.framework.ICastConnectionController");
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    String token;
    switch (code) {
      case 1:
        token = data.readString();
        String token_session = data.readString();
        // Each case checks the parcel is fully consumed before calling its handler, so the handler
        // never runs on leftover or extra data.
        ParcelReader.checkFullyRead(data);
        zzc(token, token_session);
        reply.writeNoException();
        break;
      case 2:
        String sdkVersion = data.readString();
        // The options argument is read through ParcelReader.readTyped with the ParcelableOptions
        // creator rather than as a plain string.
        ParcelableOptions token_session_id = (ParcelableOptions) ParcelReader.readTyped(data, ParcelableOptions.CREATOR);
        ParcelReader.checkFullyRead(data);
        onStringWithOptionsReceived(sdkVersion, token_session_id);
        reply.writeNoException();
        break;
      case 3:
        token = data.readString();
        ParcelReader.checkFullyRead(data);
        onStringReceived(token);
        reply.writeNoException();
        break;
      case 4:
        int maxTokens = data.readInt();
        ParcelReader.checkFullyRead(data);
        zzb(maxTokens);
        reply.writeNoException();
        break;
      // Code 5 takes no arguments and replies with a fixed integer after the no-exception marker.
      case 5:
        reply.writeNoException();
        reply.writeInt(12451000);
        break;
      // Returning false reports the code as unhandled, and the reply is left untouched.
      default:
        return false;
    }
    return true;
  }
}
