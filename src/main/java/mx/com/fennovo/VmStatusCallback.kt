/*
 * Receives a VM status string together with an accompanying data string.
 */
package mx.com.fennovo

interface VmStatusCallback {
    fun onVmStatus(statusVM: String, data: String)
}
