package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

interface TelemetryDao : EntityDao<StorageTelemetryCustos> {
    /**
     * Bulk deletes of telemetry rows, by key list or by id list.
     */
    fun deleteByKeys(item: MutableList<String>): Int
    fun count(): Int
    fun deleteByIds(item: MutableList<Long>): Int
    fun getAll(): List<StorageTelemetryCustos>
}
