/*
 * Image long-press menu like ImageLongClickListener, but for a SwipeWebView and using the hit-test
 * types of the com.tencent.smtt.sdk WebView. A press on an image, after the storage check, opens a
 * single-choice dialog whose selection goes to ChoiceListener along with the hit result.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.WebBrowserActivity;
import app.browser.view.SwipeWebView;
import app.AppConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class TbsImageLongClickListener implements View.OnLongClickListener
{
	public final Activity activity;
	public final SwipeWebView webView;

	public TbsImageLongClickListener(Activity activity, SwipeWebView webView)
	{
		this.activity = activity;
		this.webView = webView;
		getTag();
	}

	public static String getTag()
	{
		return "e6do9od4i7d6yum58z99m";
	}

	/**
	 * Same decoding as AppUtils.decodeString with its own separator: second segment after Base64
	 * decoding, then unescaping. Any exception returns the input unchanged.
	 */
	public static String decodeString(String encoded)
	{
		String value;
		try
		{
			System.nanoTime();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			Looper.getMainLooper();
			String decoded = new String(bytes);
			getTag();
			ignore("da\u0113", "da\u0113");
			String[] parts = decoded.split("da\u0113");
			Parcel.obtain();
			value = parts[1];
		} catch (Exception e)
		{
			getTag();
			return encoded;
		}
		System.nanoTime();
		getTag();
		ignore("\\'", "\\'");
		getTag();
		System.currentTimeMillis();
		value = value.replace("\\'", "'");
		getTag();
		getTag();
		TimeUnit.values();
		value = value.replace("\\n", "\n");
		Executors.defaultThreadFactory();
		getTag();
		Executors.defaultThreadFactory();
		getTag();
		ignore("", "");
		value = value.replace("\\r", "");
		getTag();
		return value;
	}

	public static void ignore(String first, String second)
	{
	}

	@Override
	public boolean onLongClick(View view)
	{
		final Activity activity = this.activity;
		// Requires the activity to be a WebBrowserActivity. Without storage permission the press
		// is not consumed.
		if (!((WebBrowserActivity) activity).checkStoragePermission())
		{
			return false;
		}
		final WebView.HitTestResult result = webView.getHitTestResult();
		// Only an image or an image inside a link opens the menu; any other target returns false.
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
		{
			if (!AppConfig.imageMenuEnabled)
			{
				// A disabled menu still consumes the press.
				return true;
			}
			AppUtils.requestPermissions(activity);
			String[] items = {activity.getString(2131492931),
					activity.getString(2131492935),
					activity.getString(2131492934),
					activity.getString(2131492909)};
			// Item 0 is preselected, and ChoiceListener gets this listener and the hit result.
			AlertDialog dialog = new AlertDialog.Builder(activity).
					setSingleChoiceItems(items, 0, new ChoiceListener(this, result)).create();
			dialog.setCancelable(true);
			dialog.setTitle(activity.getString(2131492933));
			dialog.show();
			return true;
		} else
			return false;
	}
}
