/*
 * Extends EntityDao for StorageTable with a method that returns a list of tables.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.mitmobilelibrary.storage.table.StorageTable

interface StorageTableSource: EntityDao<StorageTable> {

    fun getTables(): List<StorageTable>
}
