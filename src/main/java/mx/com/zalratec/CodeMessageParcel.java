/*
 * Carries an int code and a String message across a Parcel. writeToParcel writes code and then
 * message, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, which must stay matched.
 */
package mx.com.zalratec;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeMessageParcel implements Parcelable {

    public int code;
    public String message;

    /**
     * Leaves code at 0 and message null until the public fields are assigned.
     */
    public CodeMessageParcel() {
    }

    public static final Creator<CodeMessageParcel> CREATOR = new Creator<CodeMessageParcel>() {

        @Override
        public CodeMessageParcel createFromParcel(Parcel source) {
            return new CodeMessageParcel(source);
        }

        @Override
        public CodeMessageParcel[] newArray(int size) {
            return new CodeMessageParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    public CodeMessageParcel(Parcel source) {
        code = source.readInt();
        message = source.readString();
    }

}
