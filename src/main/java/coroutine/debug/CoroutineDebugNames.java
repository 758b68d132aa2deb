/*
 * Runs a static initializer that sets SLOT_OFFSET to 0 and builds a stack trace element whose
 * class name is "_COROUTINE." plus CoroutineFrame's simple name. It also resolves two class names,
 * each through getCanonicalName inside a try/catch that falls back to a fixed string.
 */
package coroutine.debug;

import frames.CoroutineFrame;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import results.FailureCheck;
import results.ThrowableHolder;

public abstract class CoroutineDebugNames {
    public static final int SLOT_OFFSET;

    static {
        SLOT_OFFSET = 0;
        // The exception is created only for its stack trace; element 0 is the initializer's own
        // frame, which supplies the file name and line number.
        Throwable e = new Exception();
        String coroutineFrameName = CoroutineFrame.class.getSimpleName();
        StackTraceElement stack = e.getStackTrace()[0];
        new StackTraceElement("_COROUTINE." + coroutineFrameName, "_", stack.getFileName(),
                stack.getLineNumber());

        // Resolve the class names, falling back to the fixed names if the lookup fails
        Object baseContinuationImplClass;
        try {
            baseContinuationImplClass = BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable exc) {
            // Any Throwable is wrapped in ThrowableHolder instead of propagating, so a failed
            // lookup cannot abort class initialisation.
            baseContinuationImplClass = new ThrowableHolder(exc);
        }
        // A non-null isFailure result selects the fixed name; otherwise the looked-up value is
        // cast to String.
        String coroutineToTrace = (String) (FailureCheck.isFailure(baseContinuationImplClass) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : baseContinuationImplClass);

        Object stackTraceRecoveryClass;
        try {
            stackTraceRecoveryClass = CoroutineDebugNames.class.getCanonicalName();
        } catch (Throwable exc) {
            stackTraceRecoveryClass = new ThrowableHolder(exc);
        }
        String stackTraceRecovery = (String) (FailureCheck.isFailure(stackTraceRecoveryClass) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : stackTraceRecoveryClass);
    }
}
