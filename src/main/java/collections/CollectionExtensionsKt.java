package collections;

import java.util.function.Function;

import kotlin.collections.CollectionsKt;

public final class CollectionExtensionsKt {

    /**
     * Joins the items into one text. Each set bit of mask gives an argument its default: bit 0 the
     * separator ", ", bit 1 the prefix "", bit 2 the postfix "", bit 5 the transform, none: each
     * item's own text. Bits 3 and 4 stand for the limit and its truncation text; this form has no
     * limit.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function<Object, ? extends CharSequence> transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 32) != 0) transform = null;
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...",
                transform == null ? null : transform::apply);
    }
}
