/*
 * Long-press handler for a GestureWebView that shows an image action menu when the press lands on
 * an image. It first requires WebBrowserActivity.checkStoragePermission and then classifies the
 * target with the platform WebView hit test. The chosen item goes to a DialogClickListener
 * together with the hit result.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import app.browser.WebBrowserActivity;
import client.core.browser.view.GestureWebView;
import app.AppConfig;
import app.web.DialogClickListener;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The same image menu for GestureWebView, using the platform WebView hit test.
 */
public final class ImageLongClickListener implements View.OnLongClickListener
{
	public final Activity activity;
	public final GestureWebView webView;

	public ImageLongClickListener(Activity activity, GestureWebView webView)
	{
		this.activity = activity;
		this.webView = webView;
		getTag();
	}

	public static void ignore(String first, String second)
	{
	}

	public static String getTag()
	{
		return "xfywcd459g11hox04lrzde3dbkk3xn2qpcilag2m3eioh3qa";
	}

	/**
	 * Same steps as AppUtils.decodeString with a different separator: second segment after Base64
	 * decoding, then unescaping. On any exception the input is returned as is.
	 */
	public static String decodeString(String encoded)
	{
		String value;
		try
		{
			Runtime.getRuntime();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Executors.defaultThreadFactory();
			String decoded = new String(bytes);
			getTag();
			ignore("ba\u0113", "ba\u0113");
			value = decoded.split("ba\u0113")[1];
		} catch (Exception e)
		{
			getTag();
			return encoded;
		}
		Collections.emptySet();
		getTag();
		Collections.emptyList();
		getTag();
		value = value.replace("\\'", "'");
		TimeUnit.values();
		getTag();
		VelocityTracker.obtain();
		getTag();
		ignore("\n", "\n");
		value = value.replace("\\n", "\n");
		Executors.defaultThreadFactory();
		getTag();
		ignore("\\r", "\\r");
		getTag();
		value = value.replace("\\r", "");
		Locale.getDefault();
		getTag();
		return value;
	}

	@Override
	public boolean onLongClick(View view)
	{
		final Activity activity = this.activity;
		// Casting to WebBrowserActivity means any other Activity type throws ClassCastException.
		// Returning false leaves the press unconsumed, so the view's default long-press handling
		// runs.
		if (!((WebBrowserActivity) activity).checkStoragePermission())
		{
			return false;
		}
		final WebView.HitTestResult result = webView.getHitTestResult();
		// IMAGE_TYPE is a plain image and SRC_IMAGE_ANCHOR_TYPE is an image inside a link; every
		// other target returns false.
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
		{
			// With the menu disabled, the press is still consumed, so no other long-press action
			// runs.
			if (!AppConfig.imageMenuEnabled)
			{
				return true;
			}
			// Permissions are requested, but the menu is shown whatever the outcome of that
			// request.
			AppUtils.requestPermissions(activity);
			String[] items = {activity.getString(2131492931),
					activity.getString(2131492935),
					activity.getString(2131492934),
					activity.getString(2131492909)};
			// Item 0 is preselected; DialogClickListener receives this listener, the value 3 and
			// the hit result.
			AlertDialog dialog = new AlertDialog.Builder(activity).
					setSingleChoiceItems(items, 0, new DialogClickListener(this, 3, result)).create();
			dialog.setCancelable(true);
			dialog.setTitle(activity.getString(2131492933));
			dialog.show();
			return true;
		} else
			return false;
	}
}
