/*
 * Checked exception that declares no fields, constructors or methods of its own.
 */
package at.quadelia.spritmonitor;

public class NoMagicNumberException extends Exception {

}
