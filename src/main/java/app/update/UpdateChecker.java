package app.update;

import app.browser.WebBrowserActivity;

public final class UpdateChecker {
    public final WebBrowserActivity context;

    public UpdateChecker(WebBrowserActivity context) {
        this.context = context;
    }
}
