/*
 * Singleton that passes LED requests to core.ledFlash, with one fixed seven-argument pattern per
 * method. core must be assigned before any call. If it is not, the access throws, is caught like
 * any other Exception and logged, and the method returns 0.
 */
package mx.com.zalratec

import mx.com.fenreren.mobile.tools.LogTools
import jalrarix.sdk4.libbasebinder.Core

class LedController {

  companion object {
    val instance = LedController()
  }

  lateinit var core: Core
  /**
   * Cleared by queryLed and both blink methods.
   */
  var flashing = false

  fun turnOnLed(): Int {
    var ledState = 0
    try {
      // Returns what ledFlash gives, or 0 if the call throws.
      ledState = core.ledFlash(0, 1, 0, 0, 65535, 0, 0)
    } catch (e: Exception) {
      LogTools.log(e)
    }
    return ledState
  }

  fun turnOffLed() {
    try {
      // Unlike the other methods, this one discards the ledFlash result.
      core.ledFlash(1, 0, 0, 0, 65535, 0, 0)
    }  catch (e: Exception) {
      LogTools.log(e)
    }
  }

  fun queryLed(): Int {
    var ledState = 0
    try {
      flashing = false
      ledState = core.ledFlash(0, 0, 0, 0, 0, 0, 0)
    } catch (e: Exception) {
      LogTools.log(e)
    }
    return ledState
  }

  fun blinkLedFourth(): Int {
    var ledState = 0
    try {
      flashing = false
      ledState = core.ledFlash(0, 0, 0, 1, 65535, 0, 0)
    } catch (e: Exception) {
      LogTools.log(e)
    }
    return ledState
  }

  fun blinkLedThird(): Int {
    var ledState = 0
    try {
      flashing = false
      ledState =  core.ledFlash(0, 0, 1, 0, 65535, 0, 0)
    } catch (e: Exception) {
      LogTools.log(e)
    }
    return ledState
  }

}
