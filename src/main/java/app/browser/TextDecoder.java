package app.browser;

/**
 * Last step of the hidden-string chain. It decodes nothing: each method hands back what it is given.
 */
public final class TextDecoder {
    private TextDecoder() {
    }

    public static String decode(String text) {
        // Returns text unchanged, null included; the other two methods do the same.
        return text;
    }

    public static String decodeSegment(String text) {
        return text;
    }

    public static String decodeSegmentAlt(String text) {
        return text;
    }
}
