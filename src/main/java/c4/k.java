package c4;

import java.util.Arrays;
import java.util.List;

public final class k {

    /** The array as a List, in order. */
    public static List c0(Object[] array) {
        return Arrays.asList(array);
    }
}
