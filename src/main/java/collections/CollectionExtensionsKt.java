package collections;

import java.util.function.Function;

public final class CollectionExtensionsKt {

    /**
     * Joins the items into one text. Each set bit of mask gives an argument its default: bit 0 the
     * separator ", ", bit 1 the prefix "", bit 2 the postfix "", bit 5 the transform, toString.
     * Bits 3 and 4 stand for the limit and its truncation text; this form has no limit.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function<Object, ? extends CharSequence> transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        StringBuilder joined = new StringBuilder(prefix);
        CharSequence before = "";
        for (Object item : items) {
            joined.append(before).append((mask & 32) != 0 ? String.valueOf(item) : transform.apply(item));
            before = separator;
        }
        return joined.append(postfix).toString();
    }
}
