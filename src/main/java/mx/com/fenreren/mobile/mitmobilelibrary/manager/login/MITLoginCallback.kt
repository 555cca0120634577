/*
 * Receives login results, each with a nullable login and error, and the result of a session
 * lookup.
 */
package mx.com.fenreren.mobile.mitmobilelibrary.manager.login

import mx.com.fenreren.mobile.mitmobilelibrary.model.MITError
import mx.com.fenreren.mobile.mitmobilelibrary.model.MITLogin

interface MITLoginCallback {
    fun onLoginResponse(login: MITLogin?, error: MITError?)
    fun onSessionResponse(login: MITLogin?)
}
