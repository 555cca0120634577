/*
 * Holds a transaction amount, balance and limit plus a one-byte type, and moves them across
 * Android process boundaries as a Parcelable. writeToParcel writes type, amount, balance and limit
 * in that order, and the Parcel constructor reads them in that same field order.
 */
package mx.com.zalratec;

import android.os.Parcel;
import android.os.Parcelable;

public class AmountData implements Parcelable {
    public byte type;

    public AmountData() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.amount);
        dest.writeLong(this.balance);
        dest.writeLong(this.limit);
    }

    public AmountData(Parcel in) {
        this.type = in.readByte();
        this.amount = in.readLong();
        this.balance = in.readLong();
        this.limit = in.readLong();
    }

    /**
     * Parcelable requires this field; the system calls createFromParcel to rebuild an instance
     * from a received Parcel.
     */
    public static final Creator<AmountData> CREATOR = new Creator<AmountData>() {
        public AmountData createFromParcel(Parcel in) {
            return new AmountData(in);
        }

        public AmountData[] newArray(int size) {
            return new AmountData[size];
        }
    };
    public void setType(byte type) {
        this.type = type;
    }
    public long amount;
    public long balance;
    public long limit;

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }
}
