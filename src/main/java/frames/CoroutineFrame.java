/*
 * Declares a final class with no fields or methods of its own.
 */
package frames;

public final class CoroutineFrame {
}
