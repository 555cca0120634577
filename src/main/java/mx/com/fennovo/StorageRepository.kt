/*
 * Persists login and configuration as JSON rows, and manages telemetry rows, through StorageDB
 * DAOs. Each save looks up the last existing row and either inserts row 0 or updates that row, so
 * a repeated save overwrites instead of adding. Each read parses the first row. Every method
 * catches exceptions, logs them and returns a fallback value instead of throwing.
 */
package mx.com.fennovo

import android.content.Context
import com.google.gson.Gson
import mx.com.fenreren.mobile.mitmobilelibrary.storage.StorageDB
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTable
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos
import mx.com.fenreren.mobile.model.ConfigurationModel
import mx.com.fenreren.mobile.model.LoginModel
import mx.com.fenreren.mobile.tools.ExtensionTools
import mx.com.fenreren.mobile.tools.LogTools

class StorageRepository(val context: Context) {
    /**
     * May be null. Read methods use safe calls and return their empty result. Write methods use
     * !!, whose exception is caught and turned into their failure value.
     */
    private val storage: StorageDB? = StorageDB.getInstance(context)

    /**
     * Returns the insert result as Int when the table was empty, or the value update returns
     * otherwise; any exception gives -1. Example: the first save inserts with row 0, and the next
     * save reuses that row id.
     */
    fun saveLogin(login: LoginModel): Int{
        return try {
            val lastLoginTable = getLastLoginTable()
            val gson = Gson()
            val json = gson.toJson(login)
            val table = StorageTable(data = json)
            if (lastLoginTable == null) {
                table.row = 0L
                storage!!.storageDao().insert(table).toInt()
            } else{
                table.row = lastLoginTable.row
                storage!!.storageDao().update(table)
            }
        }catch (ex: Exception){
            LogTools.log(ex)
            -1
        }
    }

    fun saveConfiguration(configuration: ConfigurationModel): Int{
        return try {
            // The keyDukpt flag is written before the database step, so it is stored even when the
            // table write then fails. A null confInitialized counts as "0".
            PreferencesManager.getInstance(context).putString2("keyDukpt", if(configuration.confInitialized == true) "1" else "0")
            val lastConfigTable = getLastConfigTable()
            val gson = Gson()
            val json = gson.toJson(configuration)
            val table = ConfigTable(data = json)
            if (lastConfigTable == null) {
                table.row = 0L
                storage!!.configDao().insert(table).toInt()
            } else{
                table.row = lastConfigTable.row
                storage!!.configDao().update(table)
            }
        }catch (ex: Exception){
            LogTools.log(ex)
            -1
        }
    }

    fun getLogin(): LoginModel? {
        return try {
            // Reads the first row, whereas saveLogin targets the last one; the two coincide when
            // the table holds a single row.
            val tables = storage?.storageDao()?.getTables()
            if(tables != null && tables.isNotEmpty()){
                val table = tables.first()
                // A row whose data fails ExtensionTools.isValid is treated as no stored login.
                if(ExtensionTools.isValid(table.data)){
                    val gson = Gson()
                    gson.fromJson(table.data, LoginModel::class.java)
                }else null
            }else null
        }catch (ex: Exception){
            LogTools.log(ex)
            null
        }
    }

    /**
     * An empty table, invalid data or an exception all yield a default ConfigurationModel rather
     * than null.
     */
    fun getConfiguration(): ConfigurationModel {
        return try {
            val tables = storage?.configDao()?.getConfigTables()
            if(tables != null && tables.isNotEmpty()){
                val table = tables.first()
                if(ExtensionTools.isValid(table.data)){
                    val gson = Gson()
                    gson.fromJson(table.data, ConfigurationModel::class.java)
                }else ConfigurationModel()
            }else ConfigurationModel()
        }catch (ex: Exception){
            LogTools.log(ex)
            ConfigurationModel()
        }
    }

    /**
     * Supplies the row id that saveLogin reuses. Returns null when there are no rows, no database
     * or a failure.
     */
    fun getLastLoginTable(): StorageTable? {
        return try {
            val tables = storage?.storageDao()?.getTables()
            if(tables != null && tables.isNotEmpty()){
               tables.last()
            }else null
        }catch (ex: Exception){
            LogTools.log(ex)
            null
        }
    }

    fun getLastConfigTable(): ConfigTable? {
        return try {
            val tables = storage?.configDao()?.getConfigTables()
            if(tables != null && tables.isNotEmpty()){
                tables.last()
            }else null
        }catch (ex: Exception){
            LogTools.log(ex)
            null
        }
    }

    /**
     * On failure this returns an empty list rather than null.
     */
    fun insertTelemetryCustos(listStorageTelemetryCustos: List<StorageTelemetryCustos>): List<Long>? {
        return try {
            storage!!.telemetryCustosDao().insertAll(listStorageTelemetryCustos)
        }catch (ex: Exception){
            LogTools.log(ex)
            emptyList()
        }
    }

    /**
     * -1 signals failure, which keeps it distinct from a real count of 0.
     */
    fun countTelemetryCustos(): Int {
        return try {
            storage!!.telemetryCustosDao().count()
        }catch (ex: Exception){
            LogTools.log(ex)
            -1
        }
    }

    /**
     * null means the read failed.
     */
    fun getTelemetryCustos(): List<StorageTelemetryCustos>? {
        return try {
            storage!!.telemetryCustosDao().getAll()
        }catch (ex: Exception){
            LogTools.log(ex)
            null
        }
    }

    fun deleteTelemetryCustos(listStorageTelemetryCustos: List<StorageTelemetryCustos>): Int {
        return try {
            // Only each passed row's identity is used to select what to delete. Returns the DAO's
            // result, or -1 on failure.
            storage!!.telemetryCustosDao().deleteByIds(listStorageTelemetryCustos.map { it.identity })
        }catch (ex: Exception){
            LogTools.log(ex)
            -1
        }
    }

    fun deleteTelemetryByDates(listDateTelemetryCustos: List<String>): Int {
        return try {
            // Deletes rows matching the given date keys; returns -1 on failure.
            storage!!.telemetryCustosDao().deleteByKeys(listDateTelemetryCustos)
        }catch (ex: Exception){
            LogTools.log(ex)
            -1
        }
    }
}
