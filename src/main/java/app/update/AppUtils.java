/*
 * Static helpers shared by the browser's activities: runtime permission checks and requests, a
 * short device code hashed from device identifiers, file-size formatting, status-bar colouring
 * with icon contrast chosen from luminance, and toast display. Encoded literals go through
 * decodeString and then TextDecoder.decodeSegmentAlt before they are used as keys, patterns,
 * labels or permission names. showDialog builds on getDeviceId: it shows the code in a read-only
 * field next to an input field and hands both to DialogOkListener. The shared static state is the
 * lazily created callback, set up under lock by getCallback, and the reused toast.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import color.ColorCache;
import permission.PermissionChecker;
import request.PermissionHelper;
import app.task.ResultCallback;
import app.util.ToastRunnable;
import ui.DialogActionListener;
import app.ui.ActionClickListener3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members; because it is abstract, it cannot be instantiated directly.
 */
public abstract class AppUtils
{
	/**
	 * Shared callback created on the first getCallback call; checkAndRequestPermissions reports
	 * through its own parameter instead.
	 */
	public static ResultCallback callback;
	public static SharedPreferences prefs;
	/**
	 * One Toast reused by showToast, so a new message replaces the text of the shown toast instead
	 * of queueing another toast.
	 */
	public static Toast toast;
	public static int textZoom = 100;
	public static final SharedHelper helper = new SharedHelper();
	/**
	 * Monitor used by getCallback so that concurrent first calls create only one callback.
	 */
	public static final Object lock = new Object();

	static
	{
		getTag();
	}

	/**
	 * Reports true when every listed permission is already granted or the platform is below API
	 * 23. Otherwise it requests the whole list and reports false at once, so false means "request
	 * sent", not the user's answer. A null activity returns without ever calling callback.
	 */
	public static void checkAndRequestPermissions(Activity activity, ResultCallback callback, String... permissions)
	{
		if (activity == null)
		{
			getTag();
			return;
		}
		// 低于 23 无需运行时请求
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Stays true for an empty permissions array, so passing no permissions yields
			// onResult(true).
			boolean all = true;
			for (String permission : permissions)
			{
				boolean granted = PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
				if (!granted)
				{
					// 有一项未授予就请求全部
					PermissionHelper.requestPermissions(activity, permissions);
					all = false;
					// After the request for the full list has been sent, the remaining entries
					// need no checking.
					break;
				}
			}
			if (all)
			{
				callback.onResult(true);
			} else
			{
				callback.onResult(false);
			}
		} else
		{
			callback.onResult(true);
		}
		getTag();
	}

	/**
	 * Base64-decodes the input, splits the text on a three-character separator and keeps the
	 * second segment. It then turns \' into ', turns \n into a newline and removes literal \r. Any
	 * exception, such as invalid Base64 or no separator (parts[1] out of range), returns the input
	 * unchanged.
	 */
	public static String decodeString(String encoded)
	{
		String value;
		try
		{
			SystemClock.elapsedRealtime();
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			String decoded = new String(bytes);
			getTag();
			SystemClock.uptimeMillis();
			String[] parts = decoded.split("\u00fa\u01d4\u0109");
			TimeUnit.values();
			// Only the text between the first and second separator is kept; anything after a
			// second separator is dropped.
			value = parts[1];
		} catch (Exception e)
		{
			getTag();
			return encoded;
		}
		SystemClock.elapsedRealtime();
		getTag();
		ignore("\\'", "\\'");
		getTag();
		ignore("'", "'");
		value = value.replace("\\'", "'");
		Runtime.getRuntime();
		getTag();
		Thread.yield();
		getTag();
		ViewConfiguration.getPressedStateDuration();
		value = value.replace("\\n", "\n");
		getTag();
		getTag();
		VelocityTracker.obtain();
		value = value.replace("\\r", "");
		Calendar.getInstance();
		getTag();
		return value;
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(long fileSize)
	{
		getTag();
		ignore("ZWPEi8O6x5TEiVpzTzZ4SUZoeGF2RWd5TXVNREJoeGF2RWc4Tzhac1NEw7rHlMSJx5THnMSL",
				"ZWPEi8O6x5TEiVpzTzZ4SUZoeGF2RWd5TXVNREJoeGF2RWc4Tzhac1NEw7rHlMSJx5THnMSL");
		// The DecimalFormat pattern is decoded again on every call rather than cached.
		String pattern = TextDecoder.decodeSegmentAlt(decodeString("ZWPEi8O6x5TEiVpzTzZ4SUZoeGF2RWd5TXVNREJoeGF2RWc4Tzhac1NEw7rHlMSJx5THnMSL"));
		DecimalFormat df = new DecimalFormat(pattern);
		String size;
		// Zero returns "0B" directly; a negative size is below 1024, so it takes the bytes branch.
		if (fileSize == 0)
		{
			getTag();
			Executors.defaultThreadFactory();
			getTag();
			return "0B";
		}
		// Thresholds are powers of 1024: 1048576 = 1024² and 1073741824 = 1024³. For example, 1536
		// is divided by 1024 to give 1.5, which is formatted with the pattern and gets "KB".
		// Everything from 1024³ up stays in GB, so 2 TiB is shown as 2048GB.
		if (fileSize < 1024)
		{
			size = df.format((double) fileSize);
			getTag();
			ignore("B", "B");
			size += "B";
		} else if (fileSize < 1048576)
		{
			size = df.format((double) fileSize / 1024);
			getTag();
			ignore("KB", "KB");
			size += "KB";
		} else if (fileSize < 1073741824)
		{
			size = df.format((double) fileSize / 1048576);
			getTag();
			ignore("MB", "MB");
			size += "MB";
		} else
		{
			size = df.format((double) fileSize / 1073741824);
			getTag();
			ignore("GB", "GB");
			size += "GB";
		}
		getTag();
		return size;
	}

	/**
	 * Creates the shared ResultCallback (constructed with 23) on first use and returns that same
	 * instance afterwards.
	 */
	public static ResultCallback getCallback()
	{
		ResultCallback result;
		synchronized (lock)
		{
			if (callback == null)
			{
				callback = new ResultCallback(23);
			}
			result = callback;
		}
		getTag();
		return result;
	}

	/**
	 * Appends Build.SERIAL to a Settings.Secure value whose key is decoded from a literal. It then
	 * MD5-hashes the bytes and keeps the first 6 hex digits; for example, digest bytes 0x0A 0xFF
	 * 0x3C … give "0aff3c". A null Settings value is concatenated as the text "null". If MD5 is
	 * unavailable, the unhashed concatenation is returned.
	 */
	public static String getDeviceId(Activity context)
	{
		ContentResolver resolver = context.getContentResolver();
		getTag();
		ignore("ZWTEjcO6x5TEiTdwK0lZOFNEWWNXcnhJTmhibVJ5YjJsa1gybGtZY1dyeElQSGxNTzV4SVU9w7rHlMSJYe6fiMSN",
				"ZWTEjcO6x5TEiTdwK0lZOFNEWWNXcnhJTmhibVJ5YjJsa1gybGtZY1dyeElQSGxNTzV4SVU9w7rHlMSJYe6fiMSN");
		String deviceId = Settings.Secure.getString(
				resolver,
				TextDecoder.decodeSegmentAlt(decodeString("ZWTEjcO6x5TEiTdwK0lZOFNEWWNXcnhJTmhibVJ5YjJsa1gybGtZY1dyeElQSGxNTzV4SVU9w7rHlMSJYe6fiMSN")));
		deviceId += Build.SERIAL;
		// 取 MD5 十六进制串的前 6 位作为设备码
		try
		{
			getTag();
			ViewConfiguration.getPressedStateDuration();
			MessageDigest mdAlgorithm = MessageDigest.getInstance("MD5");
			mdAlgorithm.update(deviceId.getBytes());
			byte[] digest = mdAlgorithm.digest();
			StringBuilder strBuilder = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
			{
				String temp = Integer.toHexString(0xFF & digest[i]);
				// Pads bytes below 0x10 with a leading 0 so each byte becomes exactly two
				// characters; without it, the 6-character prefix would not cover exactly three
				// bytes.
				if (temp.length() < 2)
				{
					strBuilder.append(0);
				}
				strBuilder.append(temp);
			}
			deviceId = strBuilder.toString();
			deviceId = deviceId.substring(0, 6);
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			getTag();
			return deviceId;
		}
		getTag();
		return deviceId;
	}

	// 所有非空权限都已授予时返回 true，任一未授予即返回 false
	public static boolean hasPermissions(Context context, String[] permissions)
	{
		// A null context, an empty array, or an array with only null or empty entries leaves this
		// false.
		boolean pass = false;
		if (context != null)
		{
			for (String permission : permissions)
			{
				if (permission == null)
				{
					continue;
				}
				getTag();
				ignore("", "");
				if (permission.equals(""))
				{
					continue;
				}
				// Context.checkSelfPermission exists only from API 23, so callers must be on that
				// level.
				pass = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
				getTag();
				ignore(":", ":");
				String message = permission + ":" + pass;
				getTag();
				Log.i(TextDecoder.decodeSegmentAlt(decodeString("YmHEg8O6x5TEiVlzZVV4STFoeGF2RWcybHpTR0Z6VUdWeWJXbHpjM05wYjI1aHhhdkVnMlhGcThTUMO6x5TEiceYw7zEgw==")), message);
				// Stops at the first denial; otherwise a later granted entry would overwrite pass
				// with true.
				if (!pass)
				{
					break;
				}
			}
		}
		return pass;
	}

	// 任一权限未授予时一并请求
	public static void requestPermissions(Activity activity)
	{
		// Runs on API 22 and above, not only on 23 and above; the four permission names come from
		// encoded literals.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			getTag();
			Locale.getDefault();
			String message1 = TextDecoder.decodeSegmentAlt(decodeString("x5jHmsSPw7rHlMSJeDVoaXhJVmh4YXZFZzJGdVpISnZhV1F1Y0dWeWJXbHpjMmx2Ymk1U1JVRkVYMFZZVkVWU1RrRk1YMU5VVDFKQlIwVmh4YXZFZzhlY1pjU0jDuseUxInDvMeaxI8="));
			int permission1 = PermissionChecker.checkSelfPermission(activity, message1);
			getTag();
			String message2 = TextDecoder.decodeSegmentAlt(decodeString("w7rHlMSRw7rHlMSJN3ArSXg1akVoMkhGcThTRFlXNWtjbTlwWkM1d1pYSnRhWE56YVc5dUxrRkRRMFZUVTE5R1NVNUZYMHhQUTBGVVNVOU9ZY1dyeElQSG5HYkVpUT09w7rHlMSJxatjxJE="));
			getTag();
			ignore("x5phxJPDuseUxIl4NXhpeElsaHhhdkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVCUTBORlUxTmZRMDlCVWxORlgweFBRMEZVU1U5T1ljV3J4SVB1bjRqSG1NU0zDuseUxIlmw7zEkw==",
					"x5phxJPDuseUxIl4NXhpeElsaHhhdkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVCUTBORlUxTmZRMDlCVWxORlgweFBRMEZVU1U5T1ljV3J4SVB1bjRqSG1NU0zDuseUxIlmw7zEkw==");
			String message4 = TextDecoder.decodeSegmentAlt(decodeString("x5phxJPDuseUxIl4NXhpeElsaHhhdkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVCUTBORlUxTmZRMDlCVWxORlgweFBRMEZVU1U5T1ljV3J4SVB1bjRqSG1NU0zDuseUxIlmw7zEkw=="));
			getTag();
			Resources.getSystem();
			String message3 = TextDecoder.decodeSegmentAlt(decodeString("w7xixJXDuseUxIlZbVhFaTJIRnE4U0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbGRTU1ZSRlgwVllWRVZTVGtGTVgxTlVUMUpCUjBWaHhhdkVnOE81eDVqRWpRPT3DuseUxIllw7zEgQ=="));
			// The || chain stops at the first permission not granted, and any single miss requests
			// all four at once.
			if (permission1 != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, message3) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, message4) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, message2) != PackageManager.PERMISSION_GRANTED)
			{
				PermissionHelper.requestPermissions(activity, new String[]{message4, message2, message1, message3});
			}
		}
		getTag();
	}

	/**
	 * Colours the status bar and then chooses the icon style from the colour's relative luminance
	 * Y. Y is computed by converting sRGB to XYZ, and a value of 50 or more on the 0–100 scale
	 * gives dark icons. Window.setStatusBarColor needs API 21 or higher.
	 */
	public static void setStatusBarColorAdaptive(Activity activity, int color)
	{
		Window window = activity.getWindow();
		// 清除默认黑色蒙版
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 添加标志，表示 window 负责绘制系统栏背景
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// 设置状态栏颜色
		window.setStatusBarColor(color);

		// Reuses a three-element array held by ColorCache.buffer, creating and storing one on
		// first use.
		double[] xyz = ColorCache.buffer.get();
		if (xyz == null)
		{
			xyz = new double[3];
			ColorCache.buffer.set(xyz);
		}
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		// RGB 转 XYZ，Y 为相对亮度
		if (xyz.length != 3)
		{
			getTag();
			Thread.yield();
			throw new IllegalArgumentException(TextDecoder.decodeSegmentAlt(decodeString("x5TDvMSFw7rHlMSJWmNlWXhJOWh4YXZFZzI5MWRGaDVlaUJ0ZFhOMElHaGhkbVVnWVNCc1pXNW5kR2dnYjJZZ015NWh4YXZFZzhlYXg1VEVrUT09w7rHlMSJx5TDucSF")));
		}
		double r = red / 255.0;
		// Linearises sRGB gamma: values below 0.04045 are divided by 12.92, others become
		// ((c+0.055)/1.055)^2.4. For example, 128/255 ≈ 0.502 becomes ≈ 0.216.
		r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
		double g = green / 255.0;
		g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
		double b = blue / 255.0;
		b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
		xyz[0] = 100 * (r * 0.4124 + g * 0.3576 + b * 0.1805);
		xyz[1] = 100 * (r * 0.2126 + g * 0.7152 + b * 0.0722);
		xyz[2] = 100 * (r * 0.0193 + g * 0.1192 + b * 0.9505);
		// The Y coefficients sum to 1.0, so white gives l = 1.0 (dark icons). Mid grey 128 gives l
		// ≈ 0.216, which keeps the default light icons.
		double l = xyz[1] / 100;
		if (l >= 0.5)
		{ // 浅色背景用深色状态栏图标
			// setSystemUiVisibility replaces the whole flag set, so any other system UI flags on
			// the decor view are cleared here and in the else branch.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else
		{
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		getTag();
	}

	/**
	 * 显示带设备码和输入框的对话框
	 */
	public static void showDialog(final WebBrowserActivity activity, String title, final String url)
	{
		LinearLayout layout = new LinearLayout(activity);
		TextView textView = new TextView(activity);
		getTag();
		ignore("ZGHEh8O6x5TEiXc3bGt4SkZoeGF2RWcxeHVYSEpoeGF2RWcyTEhuTVNUw7rHlMSJx5rHmMSH",
				"ZGHEh8O6x5TEiXc3bGt4SkZoeGF2RWcxeHVYSEpoeGF2RWcyTEhuTVNUw7rHlMSJx5rHmMSH");
		// The visible title is the caller's title with a decoded suffix appended.
		textView.setText(title.concat(TextDecoder.decodeSegmentAlt(decodeString("ZGHEh8O6x5TEiXc3bGt4SkZoeGF2RWcxeHVYSEpoeGF2RWcyTEhuTVNUw7rHlMSJx5rHmMSH"))));
		layout.addView(textView);

		TextView tv2 = new TextView(activity);
		getTag();
		Thread.yield();
		tv2.setText(TextDecoder.decodeSegmentAlt(decodeString("Y8ecxInDuseUxIl4NVRIbE1TVFljV3J4SVBtZ3Fqbm1vVG1uTHJsbWFqbm9JSHZ2SWpuZ3JubGg3dmt1SXZtbHJubW5McmxtYWpub0lIbHBJM2xpTGJ2dkludnZKcGh4YXZFZzJQdW40akVsUT09w7rHlMSJx5zDvMSJ")));
		layout.addView(tv2);
		EditText deviceId = new EditText(activity);
		// The field is read-only: TYPE_NULL and a null key listener block editing, while
		// setTextIsSelectable still allows copying. Taps go to ActionClickListener3, which gets
		// the activity, the field and the value 1.
		deviceId.setText(AppUtils.getDeviceId(activity));
		deviceId.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		deviceId.setInputType(InputType.TYPE_NULL);
		deviceId.setKeyListener(null);
		deviceId.setTextIsSelectable(true);
		deviceId.setOnClickListener(new ActionClickListener3(activity, deviceId, 1));
		layout.addView(deviceId);

		TextView tv3 = new TextView(activity);
		getTag();
		ignore("Y2TEi8O6x5TEiVpzZWN4SUZoeGF2RWcrYUNxT2VhaE9henFPV0dqT2VnZ2UrOGlPbVZ2K2FNaWVTNGkrYVd1ZWkraytXRnBlYWhodWV5bU9pMHRPYXpxT1dHak9lZ2dlKzhpZSs4bW1IRnE4U0R4YXZIbk1TRMO6x5TEicO8w7nEiw==",
				"Y2TEi8O6x5TEiVpzZWN4SUZoeGF2RWcrYUNxT2VhaE9henFPV0dqT2VnZ2UrOGlPbVZ2K2FNaWVTNGkrYVd1ZWkraytXRnBlYWhodWV5bU9pMHRPYXpxT1dHak9lZ2dlKzhpZSs4bW1IRnE4U0R4YXZIbk1TRMO6x5TEicO8w7nEiw==");
		tv3.setText(TextDecoder.decodeSegmentAlt(decodeString("Y2TEi8O6x5TEiVpzZWN4SUZoeGF2RWcrYUNxT2VhaE9henFPV0dqT2VnZ2UrOGlPbVZ2K2FNaWVTNGkrYVd1ZWkraytXRnBlYWhodWV5bU9pMHRPYXpxT1dHak9lZ2dlKzhpZSs4bW1IRnE4U0R4YXZIbk1TRMO6x5TEicO8w7nEiw==")));
		layout.addView(tv3);

		// The password field, the device-code field and url are handed to DialogOkListener, which
		// is attached to the positive button.
		EditText password = new EditText(activity);
		password.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.addView(password);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, not dp, so it looks smaller on dense screens.
		int d = 10;
		layout.setPadding(d, d, d, d);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The buttons, title and view are set on the created AlertDialog itself rather than on the
		// builder.
		final AlertDialog alert = builder.create();
		getTag();
		ignore("w7lhxI3DuseUxIlZV1hFZzJIRnE4U0Q2SyszNkw2VDVZV2w1ck9vNVlhTTU2Q0JZY1dyeElObXg1ekVoUT09w7rHlMSJx5zDusSN",
				"w7lhxI3DuseUxIlZV1hFZzJIRnE4U0Q2SyszNkw2VDVZV2w1ck9vNVlhTTU2Q0JZY1dyeElObXg1ekVoUT09w7rHlMSJx5zDusSN");
		alert.setTitle(TextDecoder.decodeSegmentAlt(decodeString("w7lhxI3DuseUxIlZV1hFZzJIRnE4U0Q2SyszNkw2VDVZV2w1ck9vNVlhTTU2Q0JZY1dyeElObXg1ekVoUT09w7rHlMSJx5zDusSN")));
		alert.setView(layout);
		DialogOkListener okListener = new DialogOkListener(password, activity, deviceId, url);
		getTag();
		ignore("ZWHEj8O6x5TEiXc3cG14SVZoeGF2RWcrZWhydVd1bW1IRnE4U0R4NXJIbXNTSMO6x5TEiceaZcSP",
				"ZWHEj8O6x5TEiXc3cG14SVZoeGF2RWcrZWhydVd1bW1IRnE4U0R4NXJIbXNTSMO6x5TEiceaZcSP");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, TextDecoder.decodeSegmentAlt(decodeString("ZWHEj8O6x5TEiXc3cG14SVZoeGF2RWcrZWhydVd1bW1IRnE4U0R4NXJIbXNTSMO6x5TEiceaZcSP")),
				okListener);
		DialogActionListener cancelListener = new DialogActionListener(activity, 4);
		getTag();
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, TextDecoder.decodeSegmentAlt(decodeString("ZWTEkcO6x5TEiVlzV3J4SWRoeGF2RWcrV1BsdWEyaUdIRnE4U0R4NVpqeElrPcO6x5TEiWFmxJE=")), cancelListener);
		// setCancelable(false) blocks both the back key and touches outside, so the dialog closes
		// only through its buttons; key events also reach BackKeyListener(1).
		alert.setCancelable(false);
		alert.setOnKeyListener(new BackKeyListener(1));
		alert.show();
		getTag();
	}

	/**
	 * Reuses one Toast for all calls and only replaces its text, so the context from the first
	 * call stays bound to it.
	 */
	public static void showToast(final Context context, final String message)
	{
		try
		{
			if (toast != null)
			{
				toast.setText(message);
			} else
			{
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			}
			toast.show();
		} catch (Exception e)
		{
			// This branch runs when the toast cannot be created or shown on the calling thread, so
			// the main thread shows it.
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message, Toast.LENGTH_SHORT));
		}
		getTag();
	}

	public static void showToastOnUiThread(final Activity activity, final String message)
	{
		// Posts a long toast to the activity's UI thread; unlike showToast, it creates a new toast
		// each time instead of reusing the shared one.
		activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_LONG));
		getTag();
	}

	public static void ignore(String first, String second)
	{
	}

	public static String getTag()
	{
		return "y8uyhyjftjx";
	}
}
