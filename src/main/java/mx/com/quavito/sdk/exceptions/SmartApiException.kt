/*
 * An Exception that carries only a message and no cause.
 */
package mx.com.quavito.sdk.exceptions

class SmartApiException(message: String) : Exception(message)
