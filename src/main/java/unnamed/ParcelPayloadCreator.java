/*
 * Rebuilds a MethodInvocation from a safe-parcel encoded Parcel. It reads field headers until the
 * object's end position, keeps each known field in a local, and passes all nine values to the
 * constructor in field-id order. newArray supplies typed arrays when Parcelable arrays are
 * created.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new MethodInvocation[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position bounds the loop, so data after this object is never consumed
        // as one of its fields.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long fourth = 0;
        long fifth = 0;
        String sixth = null;
        String seventh = null;
        int first = 0;
        int second = 0;
        int third = 0;
        // Fields missing from the parcel keep these defaults: ninth is -1 and the rest are 0 or
        // null. For example, a parcel carrying only field 1 with value 5 yields
        // MethodInvocation(5, 0, 0, 0, 0, null, null, 0, -1).
        int ninth = -1;
        int eighth = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may arrive in any order, and a repeated id overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    first = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    second = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    third = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    fourth = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    fifth = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    sixth = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    seventh = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    eighth = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    ninth = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel with extra fields
                    // still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when reading did not stop exactly at end, such as when a field's size runs past
        // the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MethodInvocation(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth);
    }
}
