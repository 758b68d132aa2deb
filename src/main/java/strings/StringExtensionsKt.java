package strings;

import kotlin.text.StringsKt;

public final class StringExtensionsKt {

    /** True when the text is empty or holds only whitespace. */
    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(String text, String other) {
        return StringsKt.contains(text, other, false);
    }
}
