/*
 * Suspends the calling coroutine for 5000 ms without blocking its thread.
 */
package mx.com.fennovo

import kotlinx.coroutines.delay

class DelayCoroutine(){
    suspend fun run(){
        delay(5000)
    }
}
