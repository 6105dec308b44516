package app.browser;

import android.app.Application;

/** The application: keeps itself for the code that needs a context outside a screen. */
public class StartupApplication extends Application {
    public static StartupApplication instance;
    public static boolean debugEnabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen is created, so code outside a screen can use it from then on.
        instance = this;
    }
}
