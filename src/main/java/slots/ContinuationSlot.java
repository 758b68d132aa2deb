/*
 * Declares a final class that holds no state and has no methods.
 */
package slots;

public final class ContinuationSlot {
}
