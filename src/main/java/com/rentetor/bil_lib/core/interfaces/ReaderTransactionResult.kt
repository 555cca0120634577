/*
 * Models a reader transaction outcome as a typed success value or an exception.
 */
package com.rentetor.bil_lib.core.interfaces

sealed class ReaderTransactionResult<out T> {
    data class Success<out R>(val data: R) : ReaderTransactionResult<R>()
    data class Error(val exception: Exception) : ReaderTransactionResult<Nothing>()
}
