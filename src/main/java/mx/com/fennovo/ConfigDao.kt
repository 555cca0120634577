package mx.com.fennovo

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable

@Dao
interface ConfigDao : EntityDao<ConfigTable> {

    /**
     * Returns every row of ConfigTable, unfiltered. The read runs inside one Room transaction.
     */
    @Transaction
    @Query("SELECT * FROM ConfigTable")
    fun getConfigTables(): List<ConfigTable>

}
