package results;

/** Holds the Throwable of a failed lookup in place of its value. */
public final class ThrowableHolder {

    public final Throwable exception;

    public ThrowableHolder(Throwable exception) {
        this.exception = exception;
    }
}
