/*
 * A type with no members, so deserializing into it keeps nothing.
 */
package mx.com.fennovo

internal class EmptyResponse
