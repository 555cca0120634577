package mx.com.fenreren.mobile.mitmobilelibrary.storage.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "StorageTelemetryCustos")
class StorageTelemetryCustos(
    @PrimaryKey(autoGenerate = true)
    val identity: Long,

    @ColumnInfo("perifericCode")
    var perifericCode : String,

    @ColumnInfo("operationDate")
    var operationDate : String,

    @ColumnInfo("selection")
    var selection : String,

    @ColumnInfo("type")
    var type : String,

    @ColumnInfo("paymentType")
    var paymentType : String,

    @ColumnInfo("status")
    var status : String,

    @ColumnInfo("amountCent")
    var amountCent : String,

    @ColumnInfo("aid")
    var aid : String,

    @ColumnInfo("pan")
    var pan : String,

    @ColumnInfo("numAuth")
    var numAuth : String,

    @ColumnInfo("transaction")
    var transaction : String,

    @ColumnInfo("numOperacion")
    var numOperacion : String,

    @ColumnInfo("isSent")
    var isSent : Boolean
) {

    /**
     * Room ignores this constructor and uses the primary one. It sets every text to "", isSent to
     * false and identity to 0L, so an insert of this object gets a generated key.
     */
    @Ignore
    constructor() : this(0L, "", "", "", "", "", "", "", "", "", "", "", "", false)

    /**
     * String properties appear in single quotes, while identity and isSent appear bare.
     */
    override fun toString(): String {
        return "StorageTelemetryCustos(" +
                "identity=$identity, " +
                "perifericCode='$perifericCode', " +
                "operationDate='$operationDate', " +
                "selection='$selection', " +
                "type='$type', " +
                "paymentType='$paymentType', " +
                "status='$status', " +
                "amountCent='$amountCent', " +
                "aid='$aid', " +
                "pan='$pan', " +
                "numAuth='$numAuth', " +
                "transaction='$transaction', " +
                "numOperacion='$numOperacion', " +
                "isSent=$isSent)"
    }

    /**
     * Equality compares all fourteen properties, including the mutable ones. Changing isSent or
     * any text after storing an instance in a hash-based collection moves it to a different
     * bucket.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StorageTelemetryCustos

        if (identity != other.identity) return false
        if (perifericCode != other.perifericCode) return false
        if (operationDate != other.operationDate) return false
        if (selection != other.selection) return false
        if (type != other.type) return false
        if (paymentType != other.paymentType) return false
        if (status != other.status) return false
        if (amountCent != other.amountCent) return false
        if (aid != other.aid) return false
        if (pan != other.pan) return false
        if (numAuth != other.numAuth) return false
        if (transaction != other.transaction) return false
        if (numOperacion != other.numOperacion) return false
        if (isSent != other.isSent) return false

        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash, and isSent adds 1 or 0. For
     * example, with identity 2 the start is 2; adding a perifericCode hash of 50 gives 31·2+50 =
     * 112, and the chain continues from there.
     */
    override fun hashCode(): Int {
        var result = identity.hashCode()
        result = 31 * result + perifericCode.hashCode()
        result = 31 * result + operationDate.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + paymentType.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + amountCent.hashCode()
        result = 31 * result + aid.hashCode()
        result = 31 * result + pan.hashCode()
        result = 31 * result + numAuth.hashCode()
        result = 31 * result + transaction.hashCode()
        result = 31 * result + numOperacion.hashCode()
        result = 31 * result + if (isSent) 1 else 0
        return result
    }


}
