package continuation;

public abstract class BaseContinuationImpl {
}
