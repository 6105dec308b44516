package app.registry;

import R.Registration;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.web.browser.widget.view.ViewHost;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class TaskRegistry {

    public final ViewHost state;

    public TaskRegistry(ViewHost state) {
        this.state = state;
        marker();
    }

    public final void register(Registration registration) {
        state.registrations.add(registration);
        marker();
    }

    public static void ignoreArgs(String one, String decoded) {

    }

    public static String marker() {
        return "zmnlnz3llc";
    }

    public static String decodeMessage(String encoded) {
        String validated;
        try {
            Thread.currentThread();
            byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decodedStr = new String(decodedBytes);
            marker();
            Collections.emptySet();
            String[] parts = decodedStr.split("fc\u0113");
            Locale.getDefault();
            validated = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }
        SystemClock.uptimeMillis();
        marker();
        SystemClock.elapsedRealtime();
        marker();
        Calendar.getInstance();
        String next = validated.replace("\\'", "'");
        Parcel.obtain();
        marker();
        ignoreArgs("\\n", "\\n");
        marker();
        ignoreArgs("\n", "\n");
        next = next.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        marker();
        ignoreArgs("\\r", "\\r");
        marker();
        ignoreArgs("", "");
        next = next.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        marker();
        return next;
    }
}
