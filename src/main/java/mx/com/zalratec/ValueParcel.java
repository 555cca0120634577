/*
 * Carries one nullable String through a Parcel. The only constructor reads it from a Parcel, so
 * instances come from CREATOR, and writeToParcel writes that single string back.
 */
package mx.com.zalratec;

import android.os.Parcel;
import android.os.Parcelable;

public class ValueParcel implements Parcelable {

    public String value;

    public static final Creator<ValueParcel> CREATOR = new Creator<ValueParcel>() {

        @Override
        public ValueParcel createFromParcel(Parcel source) {
            return new ValueParcel(source);
        }

        @Override
        public ValueParcel[] newArray(int size) {
            return new ValueParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public ValueParcel(Parcel source) {
        value = source.readString();
    }
}
