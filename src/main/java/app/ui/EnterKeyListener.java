package app.ui;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.browser.WebBrowserActivity;

/** Press Enter in the address bar to go. */
public final class EnterKeyListener implements View.OnKeyListener {
	public final WebBrowserActivity panel;

	public EnterKeyListener(final WebBrowserActivity panel) {
		this.panel = panel;
	}

	/** Decodes Base64 text, takes its second segment and unescapes quotes and line breaks; returns the input unchanged if that fails. */
	public static String decode(final String encoded) {
		final String segment;
		try {
			final String text = new String(Base64.decode(encoded, Base64.DEFAULT));
			segment = text.split("fa\u0115")[1];
		} catch (Exception e) {
			return encoded;
		}
		return segment.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
	}

	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			panel.loadUrl(panel.urlInput
							.getText()
							.toString());
		}
		return false;
	}
}
