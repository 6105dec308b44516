/*
 * Checks CustomAssetManager. An android_asset home address opens as a file URL under
 * filesDir/assets with its query dropped, the asset tree is copied there, and an http address
 * passes through open unchanged.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomAssetManagerTest {
    /**
     * Taken when JUnit builds the instance for this test, so restore puts back the home address
     * from before it.
     */
    private final String home = AppConfig.homeUrl;

    @After
    public void restore() {
        AppConfig.homeUrl = home;
    }

    @Test
    public void assetAddressesOpenFromTheFilesFolder() throws Exception {
        AppConfig.homeUrl = "file:///android_asset/index.html?v=2";
        WebBrowserActivity screen = StartTest.launch();
        File assets = new File(screen.getFilesDir(), "assets");
        assertEquals("file://" + assets + "/index.html", shadowOf((android.webkit.WebView) screen.x5WebView.getView()).getLastLoadedUrl());
        // The tree copy reaches the framework's assets too; they do not unwrap, so no bytes are copied.
        File copy = new File(assets, "webkit/android-weberror.png");
        assertTrue(copy.exists() && copy.length() == 0);
        assertEquals("http://site.test/index.html?v=2", CustomAssetManager.open(null, "http://site.test/index.html?v=2"));
    }
}
