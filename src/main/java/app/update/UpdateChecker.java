package app.update;

import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.AppConfig;
import app.R;
import app.browser.WebBrowserActivity;
import app.web.DialogClickListener;

// Reads the update notice at AppConfig.updateUrl (the newest version code, then the package's address)
// and, when that code is newer than the app's, offers the package.
public final class UpdateChecker {
    public final WebBrowserActivity context;

    public UpdateChecker(WebBrowserActivity context) {
        this.context = context;
    }

    /** Fetches the notice off the UI thread; a notice that cannot be fetched or read shows nothing. */
    public void check() {
        // An empty updateUrl turns the check off, and no background work is started.
        if ("".equals(AppConfig.updateUrl)) {
            return;
        }
        // The network read must stay off the UI thread.
        AppUtils.getCallback().execute(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(AppConfig.updateUrl).openStream(), StandardCharsets.UTF_8))) {
                // The first line must be a decimal version code. A missing line or a non-number
                // throws and is only logged.
                long code = Long.parseLong(in.readLine().trim());
                // A missing second line throws and is logged like any other failure.
                String address = in.readLine().trim();
                // Only a strictly newer code prompts, e.g. 42 against installed 41; an equal code
                // does not.
                if (code > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                    // The dialog has to be built on the UI thread.
                    context.runOnUiThread(() -> prompt(address));
                }
            } catch (Exception e) {
                AppConfig.warn(this, "update check failed ", e);
            }
        });
    }

    private void prompt(String address) {
        // Both the download and open buttons carry the package address; cancel only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.update_prompt)
                .setPositiveButton(R.string.download_title, new DialogClickListener(address, 1, this))
                .setNeutralButton(R.string.open, new DialogClickListener(address, 2, context))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
