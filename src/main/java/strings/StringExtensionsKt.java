package strings;

public final class StringExtensionsKt {

    /** True when the text is empty or holds only whitespace. */
    public static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean contains(String text, String other) {
        return text.contains(other);
    }
}
