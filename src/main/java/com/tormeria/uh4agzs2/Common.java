/*
 * Static Android UI helpers. One rewrites a TextView's link spans into clickable spans that open
 * the URL and draw in yellow. Others look up resource ids from dotted names and detect TV devices.
 * Another group wires D-pad focus between views; the array form links them in a ring and passes
 * each pair to the four-argument setTVKey. URLs open through a chain: openUrl tries five fixed
 * browser packages through openUrlWithChromeOrDefault, then falls back to the first browser the
 * system resolves. getAuthority finds the app's FileProvider authority.
 */
package com.tormeria.uh4agzs2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class Common {
    public static void textHtmlClick(final Context mContext, TextView textView) {
        //使链接可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Text that is not Spannable is left as is, though the movement method above is still set.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            //截取到所有的span标签内容！
            int end = text.length();
            Spannable sp = (Spannable) text;
            // The links are collected before clearSpans, and their positions are read from the
            // original Spannable, because the copy no longer holds them.
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            //创建新的样式赋予文本
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // This removes every span, so styling such as bold or colour is lost; only the rebuilt
            // links remain.
            style.clearSpans();

            //用自定义的span替换原有链接
            for (URLSpan span : urlSpans) {

                MyURLSpan myURLSpan = new MyURLSpan(span.getURL(), mContext);

                style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

            textView.setText(style);
        }
    }

    private static class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;

        MyURLSpan(String url, Context context) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Intent openLink = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(mUrl)
            );
            // The context is the one given to textHtmlClick, kept for the span's lifetime.
            mContext.startActivity(openLink);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The superclass sets the link colour and underline first; this overrides only the
            // colour.
            ds.setColor(Color.YELLOW);
        }
    }


    public static int getResourceId(Context context, String pVariableName) {
        // Expects a three-part dotted name. For example, R.drawable.icon looks up name icon of
        // type drawable. A name with fewer than three parts throws ArrayIndexOutOfBoundsException.
        int res_id = context.getResources().getIdentifier(pVariableName.split("\\.")[2], pVariableName.split("\\.")[1], context.getPackageName());
        if (res_id == 0) {
            // An id of 0 means not found, so the lookup is repeated in a second, fixed package.
            res_id = context.getResources().getIdentifier(pVariableName.split("\\.")[2], pVariableName.split("\\.")[1], "sfqv.hqad");
        }

        return res_id;
    }

    public static boolean isAndroidTV(final Context context) {
        final PackageManager manager = context.getPackageManager();
        // Any one of the three signals is enough: a television UI mode, the television feature or
        // the leanback feature.
        final boolean isAndroidTv = ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION)
                || manager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || manager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        return isAndroidTv;
    }

    public static void setTVKey(View view, final View preView, final View nextView, boolean firstFocus) {

        if (!isAndroidTV(view.getContext()) && !(view instanceof EditText)) {
            // On non-TV devices, views other than EditText stop taking focus on touch, so a tap
            // does not leave a focus highlight.
            view.setFocusableInTouchMode(false);
        }

        if (firstFocus) view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //确认键交给系统处理
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return false;
                } else {
                    // Focus moves only on key release. The press is still consumed by the return
                    // below, which keeps the default focus search from also moving focus.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // un-pressed event
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            preView.requestFocus();
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            nextView.requestFocus();
                        }
                    }
                }

                // Only the direction keys it moves focus with are consumed; Back, volume and the rest go on.
                return !(v instanceof EditText) && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;//EditText不拦截按键
            }
        });

    }

    public static void setTVKey(View view, final View preView, final View nextView) {

        setTVKey(view, preView, nextView, false);

    }

    public static void setTVKey(View[] views) {


        // Ring order: with three views, view 0 gets previous 2 and next 1, and view 2 gets
        // previous 1 and next 0. An empty array does nothing. A one-element array throws on
        // views[1].
        for (int i = 0; i < views.length; i++) {

            View view = views[i];
            View preView, nextView;

            if (i == 0) {
                preView = views[views.length - 1];
                nextView = views[i + 1];
            } else if (i == views.length - 1) {
                preView = views[i - 1];
                nextView = views[0];
            } else {
                preView = views[i - 1];
                nextView = views[i + 1];
            }

            // Only the first view requests focus at setup.
            setTVKey(view, preView, nextView, i == 0);

        }

    }

    public static boolean HasSpecialChar(String param_str) {
        // True when the string contains any of eight characters: single quote, double quote,
        // caret, space, comma, pipe, semicolon or colon. A null argument throws.
        if (param_str.indexOf("'") >= 0 || param_str.indexOf("\"") >= 0 || param_str.indexOf("^") >= 0 || param_str.indexOf(" ") >= 0 || param_str.indexOf(",") >= 0 || param_str.indexOf("|") >= 0 || param_str.indexOf(";") >= 0 || param_str.indexOf(":") >= 0)
            return true;
        else
            return false;
    }


    /**
     * The value is scaled by display density, and the cast truncates. At density 2.0, 10 dp gives
     * 20; at density 1.5, 3 dp gives 4.5, which becomes 4.
     */
    public static int dp2px(int dp, Context context) {

        //物理像素=dp*(dpi/160);

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());


    }

    public static String getInstalledBrowsers(Context _context) {
        PackageManager packageManager = _context.getPackageManager();
        // Any http URL works here, because only the activities that can view web links are wanted,
        // not the page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);
        if (list.size() > 0) {
            // Returns the package of the first resolved activity in the order PackageManager
            // gives, or an empty string when none resolves.
            return list.get(0).activityInfo.packageName;
        }

        return "";
    }

    public static boolean openUrlWithChromeOrDefault(Context _context, String packageStr, String url) {
        // 检查URL是否为空
        if (url == null || url.trim().isEmpty()) {
            return false;
        }

        // 检查指定浏览器是否安装
        boolean isApplicationInstalled = isAppInstalled(_context, packageStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // There is no fallback here: an uninstalled package returns false without launching
        // anything, and so does a failed launch.
        if (isApplicationInstalled) {
            // 设置Intent使用指定浏览器打开链接
            intent.setPackage(packageStr);
            try {
                _context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                // 处理异常情况
                return false;
            }

        }

        return false;
    }

    private static boolean isAppInstalled(Context _context, String packageStr) {
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            _context.getPackageManager().getApplicationInfo(packageStr, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUrl(Context mContext, String url) {
        // Only the empty string returns early; blank or null URLs fall through to the checks in
        // openUrlWithChromeOrDefault, which return false.
        if ("".equals(url)) return;
        boolean openResult = false;

        // The packages are tried in this order, and the chain stops at the first one that
        // launches.
        openResult = openUrlWithChromeOrDefault(mContext, "com.android.chrome", url);

        if (!openResult)
            openResult = openUrlWithChromeOrDefault(mContext, "com.android.browser", url);
        if (!openResult)
            openResult = openUrlWithChromeOrDefault(mContext, "com.uc.browser", url);
        if (!openResult)
            openResult = openUrlWithChromeOrDefault(mContext, "com.opera.mini.android", url);
        if (!openResult)
            openResult = openUrlWithChromeOrDefault(mContext, "com.tencent.mtt", url);

        if (!openResult) {
            try {

                String browserPackage = getInstalledBrowsers(mContext);
                // This is the launch intent of the first resolving browser, with its action and
                // data replaced by VIEW and the URL. Any exception goes to the catch, which sends
                // an implicit VIEW intent with no package.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(browserPackage);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                if (intent != null) mContext.startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mContext.startActivity(intent);
            }


        }

    }

    public static String getAuthority(Context context) {

        try {
            // GET_PROVIDERS fills packInfo.providers with this app's own declared providers.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packInfo.providers;
            for (ProviderInfo provider : providers) {

                // Returns the authority of the first provider whose class is either the AndroidX
                // or the support-library FileProvider.
                if ("androidx.core.content.FileProvider".equals(provider.name)) {
                    return provider.authority;
                }

                if ("android.support.v4.content.FileProvider".equals(provider.name)) {
                    return provider.authority;
                }
            }
        } catch (Exception ex) {
            Log.e("=============>", ex.getMessage());
            ex.printStackTrace();
        }


        // Reached when no FileProvider is declared or the lookup threw.
        return "";
    }
}
