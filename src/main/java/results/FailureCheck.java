package results;

public final class FailureCheck {

    /** The held Throwable when value is a ThrowableHolder, else null. */
    public static Throwable isFailure(Object value) {
        return value instanceof ThrowableHolder ? ((ThrowableHolder) value).exception : null;
    }
}
