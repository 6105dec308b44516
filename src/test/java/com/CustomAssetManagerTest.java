package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;
import app.browser.StartTest;
import app.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomAssetManagerTest {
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
        assertEquals("http://127.0.0.1/index.html?v=2", CustomAssetManager.open(null, "http://127.0.0.1/index.html?v=2"));
    }

    @Test
    public void wrappedAssetsUnwrap() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a"));
            out.write("<p>page</p>".getBytes());
        }
        byte[] key = "lyvd000000000000".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] wrapped = cipher.doFinal(zip.toByteArray());
        assertArrayEquals("<p>page</p>".getBytes(), CustomAssetManager.open(new ByteArrayInputStream(wrapped)).readAllBytes());
        assertNull(CustomAssetManager.open(new ByteArrayInputStream(zip.toByteArray())));
    }
}
