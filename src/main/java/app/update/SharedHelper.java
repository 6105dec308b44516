package app.update;

// AppUtils' shared helper instance; nothing in the app reads from it.
public final class SharedHelper {
}
