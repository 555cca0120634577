package mx.com.fennovo

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable

@Dao
internal interface ConfigDao : EntityDao<ConfigTable> {

    /**
     * Returns every row of settings, unfiltered. The read runs inside one Room transaction.
     */
    @Transaction
    @Query("SELECT * FROM settings")
    fun getConfigTables(): List<ConfigTable>

}
