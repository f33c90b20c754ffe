/*
 * Binder proxy that sends app-open load results to the remote IAppOpenAdLoadCallback named in the
 * constructor. Each method takes a Parcel from obtainData(), writes its one argument and sends it
 * under a fixed transaction code: 1 for a loaded ad, 2 for an int failure code, 3 for metadata.
 * These codes must match the ones the remote side dispatches on.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public final class AppOpenAdLoaderProxy extends RemoteProxy implements AppOpenLoadCallback {
    public AppOpenAdLoaderProxy(IBinder iBinder){
        super(iBinder,"com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }

    @Override
    public final void loadAd(AppOpenAdHandle ad) {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, ad);
        sendTransaction(1, data);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        Parcel data = obtainData();
        data.writeInt(i);
        sendTransaction(2, data);
    }

    @Override
    public final void onAdMetadataChanged(zze details) {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, details);
        sendTransaction(3, data);
    }
}
