/*
 * Declares the Room database that stores StorageTable, StorageTelemetryCustos and ConfigTable
 * rows, with TransactionConverter for column types. Callers get one shared instance from
 * getInstance and then reach each table through its DAO accessor.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.ConfigTable
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTable
import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos
import mx.com.fennovo.ConfigDao
import mx.com.fennovo.StorageTableSource
import mx.com.fennovo.TelemetryDao

/**
 * The schema is version 6 and no migrations are registered. Because fallbackToDestructiveMigration
 * is set, opening a file whose version differs drops and recreates all three tables, losing their
 * rows.
 */
@Database(entities = [StorageTable::class, StorageTelemetryCustos::class, ConfigTable::class], version = 6, exportSchema = false)
@TypeConverters(TransactionConverter::class)
abstract class StorageDB : RoomDatabase() {

    companion object {
        @Volatile
        private var database: StorageDB? = null
        fun getInstance(context: Context): StorageDB? {

            if (database == null) {

                // Only one thread builds the database. The second null check inside the lock stops
                // a thread that was waiting here from building another instance, and @Volatile
                // makes the finished reference visible to other threads.
                synchronized(StorageDB::class) {
                    if (database == null) database = Room.databaseBuilder(
                        context.applicationContext,
                        StorageDB::class.java,
                        "storageInt001"
                    ).fallbackToDestructiveMigration().build()
                }
            }
            return database
        }
    }

    abstract fun storageDao(): StorageTableSource
    abstract fun telemetryCustosDao(): TelemetryDao
    abstract fun configDao(): ConfigDao
}
