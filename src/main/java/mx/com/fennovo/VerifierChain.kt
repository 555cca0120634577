/*
 * Runs a list of ErrorCodeProvider checks in insertion order and keeps the first error code found.
 * Callers add verifiers, call verify, then read error.
 */
package mx.com.fennovo

import mx.com.fenreren.mobile.model.ErrorModel

class VerifierChain {
    var verifiers: ArrayList<ErrorCodeProvider> = arrayListOf()
    var error: ErrorModel.Code? = null
        get() = field
    fun addVerifier(verifier : ErrorCodeProvider){
        verifiers.add(verifier)
    }
    /**
     * The first non-null code stops the loop. Verifiers after it are not run. Every outcome
     * empties the list, so verifiers must be added again before the next verify. With no
     * verifiers, verify returns true and clears error.
     */
    fun verify(): Boolean {
        for (verifier in verifiers) {
            with(verifier.getErrorCode()){
                if (this != null) {
                    error = this
                    verifiers = arrayListOf()
                    return false
                }
            }
        }
        error = null
        verifiers = arrayListOf()
        return true
    }
}
