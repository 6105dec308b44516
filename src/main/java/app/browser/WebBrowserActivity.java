/*
 * Runs the browser screen. onCreate binds the address bar, navigation buttons and download bar,
 * wires their listeners, sends message 1 to a new WebMessageHandler and starts an UpdateChecker.
 * Navigation goes to whichever engine currentView holds: the X5 SwipeWebView or the system
 * GestureWebView. A page's file request is answered through a chooser dialog, and onActivityResult
 * hands the picked Uri to whichever of three waiting callbacks is set, then clears them all.
 * Scanner results are loaded only when they are network addresses.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CustomAssetManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tormeria.uh4agzs2.Common;

import app.AppConfig;
import app.BaseActivity;
import app.R;
import app.WebMessageHandler;
import app.browser.view.SwipeWebView;
import app.ui.CancelListener;
import app.ui.CloseClickListener;
import app.ui.EnterKeyListener;
import app.ui.FileDialogTask;
import app.ui.SearchFocusListener;
import app.ui.SearchTextWatcher;
import app.update.AppUtils;
import app.update.DialogOkListener;
import app.update.UpdateChecker;
import client.core.browser.view.GestureWebView;

/** The main screen: the address bar, one web view of the chosen engine, the download bar. */
public class WebBrowserActivity extends BaseActivity {
    public static final int REQUEST_FILE = 1;
    public static final int REQUEST_QR = 2;

    public WebBrowserActivity activity = this;
    /**
     * Handler on the main looper; handleUrl posts its file dialog task through it, so that task
     * runs on the UI thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public WebMessageHandler messageHandler;
    public String currentUrl;
    public ViewGroup currentView;
    public SwipeWebView x5WebView;
    public GestureWebView systemWebView;
    public EditText urlInput;
    public TextView titleView;
    public ProgressBar progressBar;
    public View toolbar;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public Button backButton;
    public Button forwardButton;
    public View loadingView;
    public PopupWindow popupMenu;
    /**
     * Pending file-request callbacks: the X5 engine with a Uri array, the X5 engine with a single
     * Uri, and the system engine with a Uri array. deliverFiles answers every one that is set.
     */
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallbackX5;
    public com.tencent.smtt.sdk.ValueCallback<Uri> filePathCallback;
    public android.webkit.ValueCallback<Uri[]> fileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An empty string keeps the default bar color; any other value must be a color
        // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (!"".equals(AppConfig.statusBarColor)) {
            AppUtils.setStatusBarColorAdaptive(this, Color.parseColor(AppConfig.statusBarColor));
        }
        urlInput = (EditText) findViewById(R.id.url_input);
        titleView = (TextView) findViewById(R.id.download_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        toolbar = findViewById(R.id.download_bar);
        leftButton = (Button) findViewById(R.id.download_left);
        centerButton = (Button) findViewById(R.id.download_center);
        rightButton = (Button) findViewById(R.id.download_right);
        backButton = (Button) findViewById(R.id.back);
        forwardButton = (Button) findViewById(R.id.forward);
        loadingView = findViewById(R.id.loading);
        TextView popupText = new TextView(this);
        popupText.setText(R.string.app_name);
        popupMenu = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        urlInput.setOnFocusChangeListener(new SearchFocusListener(this, 0));
        urlInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this, false, 0));
        backButton.setOnClickListener(v -> go(-1));
        forwardButton.setOnClickListener(v -> go(1));
        CustomAssetManager.setContext(this);
        messageHandler = new WebMessageHandler(this);
        messageHandler.sendEmptyMessage(1);
        // The intro dialog with the home address is shown only while the screen's private
        // preferences lack the key these two calls produce.
        if (!getPreferences(Context.MODE_PRIVATE).contains(TextDecoder.decodeSegmentAlt(DialogOkListener.decodeString("")))) {
            AppUtils.showDialog(this, getString(R.string.app_name), AppConfig.homeUrl);
        }
        new UpdateChecker(this).check();
    }

    /**
     * The engine is chosen by the type of currentView alone, so a null currentView counts as the
     * system engine.
     */
    private boolean usesX5() {
        return currentView instanceof SwipeWebView;
    }

    public void loadHomeUrl() {
        currentUrl = AppConfig.homeUrl;
        // The address actually loaded is whatever CustomAssetManager.open returns for the current
        // view and the home URL.
        loadUrl(CustomAssetManager.open(currentView, currentUrl));
    }

    public void loadUrl(String url) {
        // When neither engine view is set, nothing is loaded.
        if (usesX5()) {
            x5WebView.loadUrl(url);
        } else if (systemWebView != null) {
            systemWebView.loadUrl(url);
        }
    }

    public void setUrlText(String text) {
        urlInput.setText(text);
    }

    /**
     * The buttons pass -1 to go back one history entry and 1 to go forward one.
     */
    private void go(int steps) {
        if (usesX5()) {
            x5WebView.goBackOrForward(steps);
        } else {
            systemWebView.goBackOrForward(steps);
        }
        // Button states are read after the jump, so they match the new position in history.
        updateNavButtons();
    }

    public void updateNavButtons() {
        boolean x5 = usesX5();
        // Each button is enabled only when the active view has history in that direction; with the
        // system engine, systemWebView must be set here.
        backButton.setEnabled(x5 ? x5WebView.canGoBack() : systemWebView.canGoBack());
        forwardButton.setEnabled(x5 ? x5WebView.canGoForward() : systemWebView.canGoForward());
    }

    public void initProgressBar() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setX5Options() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        if (x5WebView != null) {
            cookies.setAcceptThirdPartyCookies(x5WebView, true);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Asks how to answer the page's file request; the chosen file goes to the waiting callback. */
    public void showMenuDialog() {
        // The positive button opens a chooser for any openable type with request code
        // REQUEST_FILE; the negative button cancels the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(2131492933)
                .setPositiveButton(2131492911, (d, which) -> {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                    startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE);
                })
                .setNegativeButton(2131492909, (d, which) -> d.cancel())
                .create();
        // Cancelling, by the negative button or by back, goes to CancelListener, so the waiting
        // request still gets an answer.
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.show();
    }

    /**
     * Every callback that is set gets the result; all three are then cleared, so this method
     * answers each request at most once.
     */
    private void deliverFiles(Uri[] files) {
        if (fileCallbackX5 != null) {
            fileCallbackX5.onReceiveValue(files);
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(files);
        }
        if (filePathCallback != null) {
            // The single-Uri callback gets only the first file, or null when there is none.
            filePathCallback.onReceiveValue(files == null ? null : files[0]);
        }
        fileCallbackX5 = null;
        fileCallback = null;
        filePathCallback = null;
    }

    /**
     * Delivering null tells every waiting callback that the request ended without a file.
     */
    public void cancelFileCallbacks() {
        deliverFiles(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ok needs both RESULT_OK and returned data, so a cancelled picker leads REQUEST_FILE to
        // deliver null.
        boolean ok = resultCode == Activity.RESULT_OK && data != null;
        if (requestCode == REQUEST_FILE) {
            // A file request is answered either way, with a one-element array or with null, so the
            // callbacks are cleared even when nothing was picked.
            deliverFiles(ok && data.getData() != null ? new Uri[]{data.getData()} : null);
        } else if (requestCode == REQUEST_QR && ok) {
            String text = data.getStringExtra("result");
            // Only http or https text from the scanner is loaded; any other result is dropped.
            if (URLUtil.isNetworkUrl(text)) {
                loadUrl(text);
            }
        }
    }

    /** Answers whether storage may be written; when not, asks for it. */
    public boolean checkStoragePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The user's answer arrives later, so false is returned now, and the caller must try again
        // once permission is granted.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        return false;
    }

    public void clearClipboard() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /** Offers a download of the address; false when storage may not be written. */
    public boolean handleUrl(Activity owner, String url) {
        // Unlike checkStoragePermission, this does not ask for the permission; it only refuses.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Posting to the main-thread handler lets this method be called from any thread.
        uiHandler.post(new FileDialogTask(this, owner, url));
        return true;
    }

    public static boolean isAllowedScheme(WebBrowserActivity screen, String url) {
        // The prefix check is case-sensitive, so an address starting with HTTP: does not pass.
        return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:");
    }

    public static void openExternalUrl(WebBrowserActivity screen, String url) {
        try {
            // When no installed app handles the address, the exception message is shown as a toast
            // instead of ending the screen.
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(screen, e.getMessage());
        }
    }

    public static void launchBestActivity(Context context, String url) {
        Common.openUrl(context, url);
    }

    public static void openFileChooser(WebBrowserActivity screen) {
        screen.showMenuDialog();
    }
}
