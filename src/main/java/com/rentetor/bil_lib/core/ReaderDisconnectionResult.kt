/*
 * Holds either a typed data payload or an exception; Error fits any payload type.
 */
package com.rentetor.bil_lib.core

sealed class ReaderDisconnectionResult<out R> {
    data class Success<out T>(val data: T) : ReaderDisconnectionResult<T>()
    data class Error(val exception: Exception) : ReaderDisconnectionResult<Nothing>()
}
