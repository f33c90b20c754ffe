package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        String str = null;
        GoogleSignInOptions googleSignInOptions = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            int fieldId = SafeParcelReader.m(header);
            if (fieldId == 2) {
                str = SafeParcelReader.g(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.A(parcel, header);
            } else {
                googleSignInOptions = (GoogleSignInOptions) SafeParcelReader.f(parcel, header, GoogleSignInOptions.CREATOR);
            }
        }
        SafeParcelReader.l(parcel, end);
        return new SignInConfiguration(str, googleSignInOptions);
    }
}
