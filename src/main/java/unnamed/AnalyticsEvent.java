/*
 * Holds the name, params, origin and timestamp of one event in final fields and moves it through
 * an Android Parcel. The copy constructor keeps another event's name, params and origin but takes
 * a new timestamp. Parcel writing is done by Jw3.a, and CREATOR is also a Jw3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AnalyticsEvent extends A0 {
  public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new Jw3();
  public final String name;
  public final Eu3 params;
  public final String origin;
  public final long timestamp;

  public AnalyticsEvent( AnalyticsEvent other,  long timestamp) {
    FN1.j(other);
    this.name = other.name;
    this.params = other.params;
    this.origin = other.origin;
    this.timestamp = timestamp;
  }

  public AnalyticsEvent( String name,  Eu3 params,  String origin,  long timestamp) {
    this.name = name;
    this.params = params;
    this.origin = origin;
    this.timestamp = timestamp;
  }

  @Override
  public final String toString() {
    String origin = this.origin;
    String name = this.name;
    String paramsText = String.valueOf(this.params);
    // Sizes the buffer as the three value lengths plus 21, the length of "origin=", ",name=" and
    // ",params=" (7 + 6 + 8).
    StringBuilder sb = new StringBuilder(paramsText.length() + 21 + String.valueOf(name).length() + String.valueOf(origin).length());
    sb.append("origin=");
    sb.append(origin);
    sb.append(",name=");
    sb.append(name);
    sb.append(",params=");
    sb.append(paramsText);
    return sb.toString();
  }

  @Override
  public final void writeToParcel( Parcel parcel,  int i) {
    Jw3.a(this, parcel, i);
  }
}
