/*
 * Empty marker interface with no methods; only its type is shared.
 */
package model;

public interface Configuration {

}
