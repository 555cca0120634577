package mx.com.fenreren.mobile.mitmobilelibrary.storage

/**
 * StorageDB's type converters: every column of its tables is a plain string, number or boolean,
 * so none is needed.
 */
object TransactionConverter
