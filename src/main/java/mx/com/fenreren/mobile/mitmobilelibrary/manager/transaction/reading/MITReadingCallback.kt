/*
 * Adds nothing to MITBaseCallback; it is the callback type that MITReadingManager accepts.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.reading

import mx.com.fenreren.mobile.mitmobilelibrary.manager.transaction.MITBaseCallback

interface MITReadingCallback : MITBaseCallback
