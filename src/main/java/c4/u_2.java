package c4;

public final class u_2 {

    /** The HashMap capacity that holds n entries without growing at the default load factor. */
    public static int a0(int n) {
        return (int) Math.ceil(n / 0.75);
    }
}
