package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import app.browser.WebBrowserActivity;
import app.browser.TextDecoder;
import app.web.BrowserView;

public final class PageWebClient extends WebViewClient {
	public final int kind;
	public final Object owner;

	public PageWebClient(final int kind, final Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	/** Decodes Base64 text, takes its second segment and unescapes quotes and line breaks; returns the input unchanged if that fails. */
	public static String decode(final String encoded) {
		final String segment;
		try {
			final String text = new String(Base64.decode(encoded, Base64.DEFAULT));
			segment = text.split("\u01dc\u00fa\u0107")[1];
		} catch (Exception e) {
			return encoded;
		}
		return segment.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		switch(kind) {
		case 0: {
			final WebBrowserActivity browser = (WebBrowserActivity) owner;
			super.onPageFinished(view, url);
			browser.messageHandler.sendEmptyMessageDelayed(0, 5000);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) browser.updateNavButtons();
			if(!""
						.equals(
							AppConfig.customScript))
				browser.systemWebView.evaluateJavascript(
					AppConfig.customScript,
					null);
			if(!AppConfig.skipDefaultScript)
				browser.systemWebView.evaluateJavascript(
					TextDecoder.decodeSegmentAlt(
						decode("")),
					null);
			browser.systemWebView.evaluateJavascript(TextDecoder.decodeSegmentAlt(decode(""))
				+ (AppConfig.extraScriptEnabled ? TextDecoder.decodeSegmentAlt(decode("")) : "")
				+ TextDecoder.decodeSegmentAlt(decode("")),
				null);
			return;

		}
		default: {
			final BrowserView browserView = (BrowserView) owner;
			browserView.progressBar.setVisibility(View.GONE);
			browserView.webView.setVisibility(View.VISIBLE);
			final WebBrowserActivity browser = browserView.host;
			if (browser != null) browser.setUrlText(view.getTitle());
			super.onPageFinished(view, url);
			return;

		}
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch(kind) {
		default: {
			super.onPageStarted(view, url, favicon);
			return;

		}
		case 1: {
			final BrowserView browserView = (BrowserView) owner;
			final WebBrowserActivity browser = browserView.host;
			if (browser != null) browser.setUrlText(url);
			return;

		}
		}

	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Pages with certificate errors are not loaded.
		switch(kind) {
		case 0: {
			handler.cancel();
			return;

		}
		default: {
			handler.cancel();
			return;

		}
		}

	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		switch(kind) {
		default: {
			return super.shouldInterceptRequest(view, url);

		}
		case 1: {
			return null;

		}
		}

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		switch(kind) {
		default: {
			return super.shouldOverrideUrlLoading(view, request);

		}
		case 1: {
			return shouldOverrideUrlLoading(view, request.getUrl().toString());

		}
		}

	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch(kind) {
		case 0: {
			String lowerUrl = url.toLowerCase();
			final WebBrowserActivity browser = (WebBrowserActivity) owner;
			if (WebBrowserActivity.isAllowedScheme(browser, lowerUrl)) {
				if (AppConfig.inAppUrlKeywords.equals("")) {
					return false;
				}

				String[] tokens = AppConfig.inAppUrlKeywords.split(",");
				int count = tokens.length;

				for(int index = 0; index < count; ++index) {
					String token = tokens[index];
					if (url.toLowerCase().contains(token.toLowerCase())) return false;
				}

				WebBrowserActivity.launchBestActivity(browser.activity, url);
				return true;
			}

			WebBrowserActivity.openExternalUrl(browser, url);
			return true;

		}
		default: {
			final BrowserView browserView = (BrowserView) owner;

			try {
				// These addresses, and those without a scheme, load in the view itself.
				if (!url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
					&& !url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
					&& !url.startsWith("ftp")) {
					final Uri uri = Uri.parse(url);
					if (!TextUtils.isEmpty(uri.getScheme())) {
						final String extraPrefix = TextDecoder.decodeSegmentAlt(decode(""));
						// Known schemes are handed to another app; any other address is swallowed.
						if (url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith("dc:")
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))
							|| url.startsWith(extraPrefix)
							|| url.startsWith(TextDecoder.decodeSegmentAlt(decode("")))) {
							Intent intent = new Intent(TextDecoder.decodeSegmentAlt(decode("")), uri);
							browserView.activity.startActivity(intent);
						}
						return true;
					}
				}
			} catch (Exception e) {
				// No app takes the address: the view does not load it either.
				return true;
			}

			browserView.progress = 0;
			browserView.progressBar.setProgress(0);
			browserView.progressBar.setVisibility(View.VISIBLE);
			browserView.animateProgress(0, 95, 400);
			return false;

		}
		}

	}
}
