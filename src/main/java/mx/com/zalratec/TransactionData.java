/*
 * Holds one transaction record and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must visit the fields in the same order, which is not
 * the declaration order. The framework rebuilds instances through CREATOR, and each setter just
 * overwrites its public field.
 */
package mx.com.zalratec;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionData implements Parcelable {
    public byte status;
    public int code;
    public long offset;
    public String label;
    public byte[] payload;
    public byte cardType;
    public int flags;
    public long timestamp;
    public String description;
    public byte[] signature;
    public long limit;
    public long maxAmount;

    public TransactionData() {
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is cardType, flags, timestamp, label, description, code, payload, signature,
     * status, limit, offset, maxAmount. A new field must be written and read at the same position,
     * or every later value is misread.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.cardType);
        dest.writeInt(this.flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeInt(this.code);
        // writeValue puts a type marker before each array, so a null array comes back as null, and
        // readValue must be used to read it.
        dest.writeValue(this.payload);
        dest.writeValue(this.signature);
        dest.writeByte(this.status);
        dest.writeLong(this.limit);
        dest.writeLong(this.offset);
        dest.writeLong(this.maxAmount);
    }

    /**
     * Mirrors writeToParcel step for step. A parcel written in any other order gives shifted
     * values rather than an error.
     */
    public TransactionData(Parcel in) {
        this.cardType = in.readByte();
        this.flags = in.readInt();
        this.timestamp = in.readLong();
        this.label = in.readString();
        this.description = in.readString();
        this.code = in.readInt();
        // The loader passed is byte[]'s, which is null; primitive arrays need none to be read
        // back.
        this.payload = (byte[]) in.readValue(byte[].class.getClassLoader());
        this.signature = (byte[]) in.readValue(byte[].class.getClassLoader());
        this.status = in.readByte();
        this.limit = in.readLong();
        this.offset = in.readLong();
        this.maxAmount = in.readLong();
    }

    /**
     * The framework uses this to rebuild instances; newArray only allocates an array filled with
     * nulls.
     */
    public static final Creator<TransactionData> CREATOR = new Creator<TransactionData>() {
        public TransactionData createFromParcel(Parcel source) {
            return new TransactionData(source);
        }

        public TransactionData[] newArray(int size) {
            return new TransactionData[size];
        }
    };
    public void setStatus(byte status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }
}
