/*
 * Declares an empty class with no members, state or behavior.
 */
package mx.com.fennovo

class EmptyPlaceholder
