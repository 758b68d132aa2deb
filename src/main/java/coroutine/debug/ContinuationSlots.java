/*
 * Holds two parallel arrays of equal length, one of plain values and one of ContinuationSlot
 * entries, both created empty by the constructor.
 */
package coroutine.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;
import slots.ContinuationSlot;

public final class ContinuationSlots {

    public final Object[] values;

    public final ContinuationSlot[] slots;

    public ContinuationSlots(int size, DefaultConstructorMarker marker) {
        values = new Object[size];
        slots = new ContinuationSlot[size];
    }
}
