/*
 * An empty class with no fields or methods of its own.
 */
package app.api.bean;

public class Placeholder {
}
