package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ParcelPayload[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        long fourth = 0;
        long fifth = 0;
        String sixth = null;
        String seventh = null;
        int first = 0;
        int second = 0;
        int third = 0;
        int ninth = -1;
        int eighth = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch (SafeParcelReader.m(header)) {
                case 1:
                    first = SafeParcelReader.v(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.v(parcel, header);
                    break;
                case 3:
                    third = SafeParcelReader.v(parcel, header);
                    break;
                case 4:
                    fourth = SafeParcelReader.x(parcel, header);
                    break;
                case 5:
                    fifth = SafeParcelReader.x(parcel, header);
                    break;
                case 6:
                    sixth = SafeParcelReader.g(parcel, header);
                    break;
                case 7:
                    seventh = SafeParcelReader.g(parcel, header);
                    break;
                case 8:
                    eighth = SafeParcelReader.v(parcel, header);
                    break;
                case 9:
                    ninth = SafeParcelReader.v(parcel, header);
                    break;
                default:
                    SafeParcelReader.A(parcel, header);
                    break;
            }
        }
        SafeParcelReader.l(parcel, end);
        return new ParcelPayload(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth);
    }
}
