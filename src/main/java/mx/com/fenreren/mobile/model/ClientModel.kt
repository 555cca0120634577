/*
 * A sealed base with no members, extended by AidListModel and CapkListModel, so a when over it
 * must cover each subclass.
 */
package mx.com.fenreren.mobile.model

sealed class ClientModel {
}
