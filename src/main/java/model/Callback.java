/*
 * Listener for an operation's outcome: a typed response or an Error.
 */
package model;

public interface Callback<T extends Response> {
    void onSuccess(T response);

    void onError(Error error);
}
