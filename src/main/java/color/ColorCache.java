package color;

/** A three-slot buffer per thread for colour conversions. */
public final class ColorCache {
    /**
     * There is no initial value, so get() returns null on each new thread until something sets it.
     */
    public static final ThreadLocal<double[]> buffer = new ThreadLocal<>();

    private ColorCache() {
    }
}
