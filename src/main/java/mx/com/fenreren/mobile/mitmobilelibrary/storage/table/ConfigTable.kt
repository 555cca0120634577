package mx.com.fenreren.mobile.mitmobilelibrary.storage.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ConfigTable")
class ConfigTable(
    @PrimaryKey(autoGenerate = true)
    var row: Long = 0,

    @ColumnInfo(name = "data")
    val data: String
) {
    override fun toString(): String {
        return "ConfigTable(row=$row, data='$data')"
    }

    /**
     * Both row and data must match. An object still holding row 0 therefore differs from the same
     * data read back with its generated key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConfigTable

        if (row != other.row) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = row.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }


}
