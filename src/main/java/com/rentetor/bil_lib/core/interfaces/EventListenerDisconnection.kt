/*
 * Receives the outcome of disconnecting the reader, wrapped in a ReaderDisconnectionResult.
 */
package com.rentetor.bil_lib.core.interfaces

import com.rentetor.bil_lib.core.ReaderDisconnectionResult

interface EventListenerDisconnection {
    fun resultReaderDisconnection(resultDisconnection: ReaderDisconnectionResult<String>)
}
