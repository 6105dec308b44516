/*
 * Exposes three methods to page JavaScript for a WebViewController. down hands a URL and file name
 * to a DownloadTask run on the activity's UI thread. getSource switches the shared
 * StartupApplication.debugEnabled flag when it is given one of two keys, which decodeField unpacks
 * on each call. openImage accepts data but acts on nothing.
 */
package app.web;

import android.app.Activity;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import app.browser.StartupApplication;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class JsBridge2 {
   public final WebViewController owner;

   public static void ignore(String first, String second) {
   }

   public static String marker() {
      return "q1tw6yt56ryhyi9ndy9kuxzir79h72n8tf69g0stnba00r0";
   }

   /**
    * Base64-decodes the input and keeps the text after the first three-character separator. It
    * then turns backslash-quote into a quote and backslash-n into a newline, and drops
    * backslash-r. If the Base64 is bad or the separator is missing, the code throws and the input
    * comes back unchanged. For example, a decoded x, separator, it\'s gives it's.
    */
   public static String decodeField(String encoded) {
      String field;
      try {
         Calendar.getInstance();
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         ViewConfiguration.getLongPressTimeout();
         String text = new String(bytes);
         marker();
         SystemClock.elapsedRealtime();
         field = text.split("\u01dc\ue7c8\u010b")[1];
      } catch (Exception e) {
         marker();
         return encoded;
      }
      Thread.yield();
      marker();
      Parcel.obtain();
      marker();
      TimeUnit.values();
      String value = field.replace("\\'", "\'");
      Parcel.obtain();
      marker();
      ignore("\\n", "\\n");
      marker();
      ignore("\n", "\n");
      value = value.replace("\\n", "\n");
      System.nanoTime();
      marker();
      SystemClock.elapsedRealtime();
      marker();
      ignore("", "");
      value = value.replace("\\r", "");
      SystemClock.uptimeMillis();
      marker();
      return value;
   }

   public JsBridge2(WebViewController owner) {
      this.owner = owner;
      marker();
   }

   /**
    * Page JavaScript calls this off the UI thread, so the download task is posted to the UI
    * thread.
    */
   @JavascriptInterface
   public void down(String url, String filename) {
      Activity activity = this.owner.activity;
      activity.runOnUiThread(new DownloadTask(activity, filename, url, 1));
      marker();
   }

   /**
    * A value equal to the first key sets debugEnabled to true. A value equal to the second sets it
    * to false, since the first comparison fails there. Any other value leaves the flag as it was.
    */
   @JavascriptInterface
   public void getSource(String level) {
      marker();
      Executors.defaultThreadFactory();
      String debugKey = decodeField("w7zHmsSLx5zun4jEi3RydWXHnO6fiMSLw7lkxI0=");
      if (!debugKey.equals(level)) {
         marker();
         ignore("Y8A5aL0WtD2bbKDMGeXzt1GHwK5xyAEXa1EDw9MZ", "Y8A5aL0WtD2bbKDMGeXzt1GHwK5xyAEXa1EDw9MZ");
         String disableKey = decodeField("Y8A5aL0WtD2bbKDMGeXzt1GHwK5xyAEXa1EDw9MZ");
         if (disableKey.equals(level)) {
            StartupApplication.debugEnabled = debugKey.equals(level);
         }
      } else {
         StartupApplication.debugEnabled = debugKey.equals(level);
      }

      marker();
   }

   @JavascriptInterface
   public void openImage(String data) {
      this.owner.getClass();
      marker();
   }
}
