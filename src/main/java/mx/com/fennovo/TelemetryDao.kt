/*
 * Data access contract for StorageTelemetryCustos rows: delete by keys or by ids, count, and list
 * all, on top of EntityDao.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTelemetryCustos

interface TelemetryDao : EntityDao<StorageTelemetryCustos> {
    fun deleteByKeys(item: List<String>): Int
    fun count(): Int
    fun deleteByIds(item: List<Long>): Int
    fun getAll(): List<StorageTelemetryCustos>
}
