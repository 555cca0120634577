/*
 * Empty marker interface; the shown code declares no request members.
 */
package model;

public interface Request {
}
