package markers;

public final class DefaultConstructorMarker {
}
