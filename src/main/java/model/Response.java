/*
 * Empty marker interface; Callback requires its type parameter to extend it.
 */
package model;

public interface Response {
}
