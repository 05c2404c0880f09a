/*
 * Declares no members and, being final, cannot be extended.
 */
package app.api.bean;

public final class Helper {
}
