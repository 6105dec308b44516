/*
 * Wraps one deferred action as a Runnable: an int kind selects a branch in run(), and two untyped
 * slots, target and payload, are cast to whatever that branch expects. The branches cover event
 * delivery, URL handling in a browser activity, web page permission requests for two WebView
 * flavours, file broadcasts with a confirmation dialog, toasts, synthetic permission results,
 * activity recreation helpers, service item delivery, job completion and typeface callbacks. Every
 * branch relies on its creator having put objects of the matching types into target and payload; a
 * mismatch ends in a ClassCastException when run() executes. Strings used as permission names,
 * intent actions and log text come from decodeEscaped passed through TextDecoder.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;

import app.ui.DialogClickListener;
import app.ui.DialogConfig;
import app.ui.DownloadStartListener;

import app.update.AppUtils;
import app.update.DispatcherConfig;

import app.web.ChromeClient;
import app.web.WebChromeHandler;

import builders.DialogBuilder;
import dialogs.DialogParams;
import font.ConnectionSpec;
import service.ServiceHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import style.TypefaceTarget;

import jobs.JobEntry;
import jobs.JobRunner;
import jobs.JobTracker;

public final class DeferredTask implements Runnable {
    /**
     * Chooses the branch in run(); values 0 to 14 have their own case and any other value falls
     * through to the ValueSink default.
     */
    public final int kind;
    /**
     * Meaning depends on kind: for example an EventBus for 0, a File for 6, the toast text for 7
     * and the requesting Activity for 8.
     */
    public final Object target;
    /**
     * Second operand whose type also depends on kind, often the Context, request or config that
     * the target acts on.
     */
    public final Object payload;

    /**
     * Convenience form for kind 0: run() will pull the next event from a fresh DispatcherConfig
     * and deliver it to this bus.
     */
    public DeferredTask(EventBus bus) {
        kind = 0;
        target = bus;
        payload = new DispatcherConfig(9, false);
        token();
    }

    public DeferredTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        token();
    }

    /**
     * Same as the three-argument constructor with payload and target in swapped positions; the
     * boolean is never read.
     */
    public DeferredTask(Object payload, Object target, int kind, boolean ignored) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        token();
    }

    public static String token() { return "cqu0oh2gmlcd3su249hkswho0ooa4s6385w"; }

    public static void traceCall(String key, String value) {
    }

    // Base64-decodes the input, keeps the segment after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeEscaped(String raw) {
        // Holds the segment after the separator, then goes through three unescaping passes.
        String cleaned;
        try {
            ViewConfiguration.getPressedStateDuration();
            // Base64.decode throws IllegalArgumentException on bad input, which the catch below
            // turns into returning raw.
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            Thread.yield();
            String decoded = new String(bytes);
            token();
            traceCall("\u01d4e\u0107", "\u01d4e\u0107");
            // With no separator in the decoded text, split yields a single element and parts[1]
            // throws, so the input comes back unchanged; text after a second separator is dropped
            // because only index 1 is kept.
            String[] parts = decoded.split("\u01d4e\u0107");
            TimeUnit.values();
            cleaned = parts[1];
        } catch (Exception ignored) {
            token();
            return raw;
        }
        TimeUnit.values();
        token();
        Calendar.getInstance();
        token();
        ViewConfiguration.getLongPressTimeout();
        // Replacements run in a fixed order: quote escapes, then the two-character sequence
        // backslash-n becomes a newline, then backslash-r is deleted; for example a segment
        // reading it\'s\nok\r ends as it's, a line break and ok.
        cleaned = cleaned.replace("\\'", "'");
        Calendar.getInstance();
        token();
        token();
        traceCall("\n", "\n");
        cleaned = cleaned.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        token();
        traceCall("\\r", "\\r");
        token();
        Thread.yield();
        // This removes the literal backslash followed by r, not a carriage-return character.
        cleaned = cleaned.replace("\\r", "");
        token();
        return cleaned;
    }

    // Performs the action selected by kind on target and payload.
    @Override
    public final void run() {
        // Each case reads target and payload as the types its creator stored; see the field
        // comments for the pairing.
        switch(this.kind) {
            case 0:
                PendingEvent response = ((DispatcherConfig)this.payload).nextEvent();
                // A null event is treated as a broken invariant of the dispatcher and stops the
                // task with IllegalStateException instead of being skipped.
                if (response == null) {
                    token();
                    traceCall("w7nDusSDx5RlxIdaV1BFaFdIRnE4U0RUbThnY0dWdVpHbHVaeUJ3YjNOMElHRjJZV2xzWVdKc1pXSEZxOFNEdzduRHZNU0bHlGXEh8ecY8SF", "w7nDusSDx5RlxIdaV1BFaFdIRnE4U0RUbThnY0dWdVpHbHVaeUJ3YjNOMElHRjJZV2xzWVdKc1pXSEZxOFNEdzduRHZNU0bHlGXEh8ecY8SF");
                    throw new IllegalStateException(TextDecoder.decodeSegmentAlt(decodeEscaped("")));
                } else {
                    ((EventBus)this.target).deliver(response);
                    token();
                }
                break;
            case 1:
                ((WebBrowserActivity)this.target).loadUrl((String)this.payload);
                token();
                break;
            case 2:
                // The target is a ResultCallback whose delegate must be the browser activity that
                // owns the UI handler.
                WebBrowserActivity browser = (WebBrowserActivity)((ResultCallback)this.target).delegate;
                // When the browser does not consume the URL itself, this same task is wrapped in a
                // TaskRunner of kind 10 and posted to the UI thread.
                if (!browser.handleUrl(browser.activity, (String)this.payload)) {
                    browser.uiHandler.post(new app.jobs.TaskRunner(10, this));
                }
                token();
                break;
            case 3:
                DownloadStartListener downloadListener = (DownloadStartListener)this.target;
                // Same flow as case 2 but reached through the download listener's holder, and the
                // re-post uses TaskRunner kind 11.
                if (!downloadListener.holder.handleUrl(downloadListener.holder.activity, (String)this.payload)) {
                    downloadListener.holder.uiHandler.post(new app.jobs.TaskRunner(11, this));
                }
                token();
                break;
            case 4:
                PermissionRequest req = (PermissionRequest)this.payload;
                String[] resources = req.getResources();
                WebChromeHandler handler = (WebChromeHandler)this.target;
                handler.getClass();

                // perms starts empty and is overwritten per resource, so with several resources
                // the value set for the last matching one is the one requested; with zero
                // resources it stays empty and the request is granted as is.
                int resourceCount = resources.length;
                String perms = "";
                token();
                ViewConfiguration.getLongPressTimeout();
                for(int i = 0; i < resourceCount; ++i) {
                    String resource = resources[i];
                    token();
                    traceCall("w7nHnMSLx5RlxId4NWhoeEkxaHhhdkVnMEZWUkVsUFgwTkJVRlJWVWtWaHhhdkVnMlhIbU1TTseUZcSHx5rHlsSN", "w7nHnMSLx5RlxId4NWhoeEkxaHhhdkVnMEZWUkVsUFgwTkJVRlJWVWtWaHhhdkVnMlhIbU1TTseUZcSHx5rHlsSN");
                    if (!resource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                        token();
                        traceCall("w7zDucSNx5RlxId4NXJ1bjRqRWoySEZxOFNEVFVsRVNWOVRXVk5GV0dIRnE4U0R4NXJIbHNTUMeUZcSHx5hjxI8=", "w7zDucSNx5RlxId4NXJ1bjRqRWoySEZxOFNEVFVsRVNWOVRXVk5GV0dIRnE4U0R4NXJIbHNTUMeUZcSHx5hjxI8=");
                        if (resource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                            token();
                            traceCall("w7nHlsSPx5RlxIdabUxFa1dIRnE4U0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbEpGUTA5U1JGOUJWVVJKVDJIRnE4U0R3N3JIbXNTUseUZcSHx5xixJE=", "w7nHlsSPx5RlxIdabUxFa1dIRnE4U0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbEpGUTA5U1JGOUJWVVJKVDJIRnE4U0R3N3JIbXNTUseUZcSHx5xixJE=");
                            perms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                        }
                    } else {
                        token();
                        traceCall("w7nHlsSPx5RlxIdabUxFa1dIRnE4U0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbEpGUTA5U1JGOUJWVVJKVDJIRnE4U0R3N3JIbXNTUseUZcSHx5xixJE=", "w7nHlsSPx5RlxIdabUxFa1dIRnE4U0RZVzVrY205cFpDNXdaWEp0YVhOemFXOXVMbEpGUTA5U1JGOUJWVVJKVDJIRnE4U0R3N3JIbXNTUseUZcSHx5xixJE=");
                        perms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                    }
                    token();
                    Collections.emptyList();
                    // A resource that fails both of these checks moves on to the next one; any
                    // other resource reaches the assignment below, which replaces whatever the
                    // earlier branch set.
                    if (!resource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                        token();
                        traceCall("w7lmxJPHlGXEh1lXUEVsV0hGcThTRFZrbEVSVTlmUTBGUVZGVlNSV0hGcThTRHg1ekR1Y1NCx5RlxIdhx5bElQ==", "w7lmxJPHlGXEh1lXUEVsV0hGcThTRFZrbEVSVTlmUTBGUVZGVlNSV0hGcThTRHg1ekR1Y1NCx5RlxIdhx5bElQ==");
                        if (!resource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                            continue;
                        }
                    }
                    token();
                    traceCall("w7zDucSBx5RlxIdZc2VjeElOaHhhdkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVEUVUxRlVrRmh4YXZFZzJiRHVzU0THlGXEh2PHnMSD", "w7zDucSBx5RlxIdZc2VjeElOaHhhdkVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVEUVUxRlVrRmh4YXZFZzJiRHVzU0THlGXEh2PHnMSD");
                    perms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                }
                if (!"".equals(perms)) {
                    // The request goes through AppUtils with a ResultCallback of kind 18 on this
                    // handler; the grant decision just below is taken from hasPermissions at this
                    // point.
                    AppUtils.checkAndRequestPermissions(handler.browser.activity, new ResultCallback(18, handler), perms);
                }
                // The page gets the resources only when the app holds the permission they need.
                if ("".equals(perms) || AppUtils.hasPermissions(handler.browser.activity, new String[]{perms})) {
                    // grant receives the full resource array again, so every resource the page
                    // asked for is granted together, never a subset.
                    req.grant(req.getResources());
                } else {
                    req.deny();
                }
                token();
                break;
            case 5:
                // Mirror of case 4 for the Tencent X5 WebView request type, with ChromeClient and
                // its controller in place of WebChromeHandler and the browser.
                com.tencent.smtt.export.external.interfaces.PermissionRequest tReq = (com.tencent.smtt.export.external.interfaces.PermissionRequest)this.payload;
                String[] tResources = tReq.getResources();
                ChromeClient client = (ChromeClient)this.target;
                client.getClass();

                // Same per-resource selection as case 4: later matches overwrite tPerms, and an
                // empty array leaves it empty so the request is granted.
                int tResourceCount = tResources.length;
                String tPerms = "";
                token();
                traceCall("", "");
                for(int i = 0; i < tResourceCount; ++i) {
                    String tResource = tResources[i];
                    token();
                    Locale.getDefault();
                    if (!tResource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                        token();
                        if (tResource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                            token();
                            Parcel.obtain();
                            tPerms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                        }
                    } else {
                        token();
                        Parcel.obtain();
                        tPerms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                    }
                    token();
                    TimeUnit.values();
                    if (!tResource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                        token();
                        if (!tResource.contains(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                            continue;
                        }
                    }
                    token();
                    traceCall("ZmTEiceUZcSHdzdyRnE4U0xZY1dyeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCWWNXcnhJUEhsTWVXeElzPceUZcSHw7rHmMSL", "ZmTEiceUZcSHdzdyRnE4U0xZY1dyeElOaGJtUnliMmxrTG5CbGNtMXBjM05wYjI0dVEwRk5SVkpCWWNXcnhJUEhsTWVXeElzPceUZcSHw7rHmMSL");
                    tPerms = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                }
                if (!"".equals(tPerms)) {
                    // Uses ResultCallback kind 19 on the client; grant or deny then follows the
                    // permission state seen right after this call.
                    AppUtils.checkAndRequestPermissions(client.controller.activity, new ResultCallback(19, client), tPerms);
                }
                if ("".equals(tPerms) || AppUtils.hasPermissions(client.controller.activity, new String[]{tPerms})) {
                    tReq.grant(tReq.getResources());
                } else {
                    tReq.deny();
                }
                token();
                break;
            case 6:
                File target = (File)this.target;
                // Uri.parse on a bare absolute path gives a URI without a scheme, which is what
                // the broadcast intent carries.
                Uri uri = Uri.parse(target.getAbsolutePath());
                token();
                traceCall("7p+IZsSRx5RlxId3N3JIbk1TVFljV3J4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWhZM1JwYjI0dVRVVkVTVUZmVTBOQlRrNUZVbDlUUTBGT1gwWkpURVZoeGF2RWcrNmZpR0xFa3c9PceUZcSHZcO5xJM=", "7p+IZsSRx5RlxId3N3JIbk1TVFljV3J4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWhZM1JwYjI0dVRVVkVTVUZmVTBOQlRrNUZVbDlUUTBGT1gwWkpURVZoeGF2RWcrNmZpR0xFa3c9PceUZcSHZcO5xJM=");
                String action = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                Intent intent = new Intent(action, uri);
                Context context = (Context)this.payload;
                // The broadcast is sent before the dialog is built, so it goes out whatever the
                // user picks.
                context.sendBroadcast(intent);
                DialogBuilder builder = new DialogBuilder(context);
                DialogParams params = builder.params;
                // Title, message and button labels come from app resource ids; the message format
                // receives the File, which formats as its path.
                params.title = params.context.getText(2131492933);
                params.message = String.format(context.getString(2131492916), target);
                DialogConfig dialogConfig = new DialogConfig(5);
                params.negativeText = params.context.getText(2131492909);
                params.negativeListener = dialogConfig;
                // The positive button gets a DialogClickListener of kind 1 that holds this task,
                // so it can reach the same target and context later.
                DialogClickListener listener = new DialogClickListener(1, this);
                params.positiveText = params.context.getText(2131492911);
                params.positiveListener = listener;
                Dialog dialog = builder.create();
                // Not cancelable, so back presses and outside taps do not dismiss it; only the two
                // buttons close it.
                dialog.setCancelable(false);
                dialog.show();
                token();
                break;
            case 7:
                // Here target is the toast text and payload the Context, the reverse of case 6's
                // roles.
                Toast.makeText((Context)this.payload, (String)this.target, Toast.LENGTH_LONG).show();
                token();
                break;
            case 8:
                String[] permissions = (String[])this.payload;
                // One result slot per permission, filled by PackageManager.checkPermission with
                // PERMISSION_GRANTED or PERMISSION_DENIED; for two permissions with only the first
                // held the array is {0, -1}, and an empty input gives an empty array.
                int[] grantResults = new int[permissions.length];
                Activity requester = (Activity)this.target;
                PackageManager pm = requester.getPackageManager();
                String packageName = requester.getPackageName();
                for (int i = 0; i < permissions.length; ++i) {
                    grantResults[i] = pm.checkPermission(permissions[i], packageName);
                }
                ((compat.PermissionsResultCallback)requester).onRequestPermissionsResult(1, permissions, grantResults);
                token();
                break;
            case 9:
                ((compat.RecreateCallbacks) this.payload).token = this.target;
                token();
                break;
            case 10:
                ((Application)this.payload).unregisterActivityLifecycleCallbacks((compat.RecreateCallbacks) this.target);
                token();
                break;
            case 11:
                try {
                    // If the method taking a reason exists it is called with the activity, false
                    // and a reason string; otherwise the two-argument method is called with the
                    // activity and false.
                    Method method = compat.Recreator.stopWithReasonMethod;
                    Object activity = this.target;
                    Object recreator = this.payload;
                    if (method != null) {
                        Object[] args = new Object[3];
                        args[0] = activity;
                        args[1] = Boolean.FALSE;
                        token();
                        traceCall("ZceUxInHlGXEh3g1Wml4SXRoeGF2RWcwRndjRU52YlhCaGRDQnlaV055WldGMGFXOXVZY1dyeElObFpjU0zHlGXEh2JixIs=", "ZceUxInHlGXEh3g1Wml4SXRoeGF2RWcwRndjRU52YlhCaGRDQnlaV055WldGMGFXOXVZY1dyeElObFpjU0zHlGXEh2JixIs=");
                        args[2] = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                        TimeUnit.values();
                        method.invoke(recreator, args);
                    } else {
                        compat.Recreator.stopMethod.invoke(recreator, activity, Boolean.FALSE);
                    }
                } catch(RuntimeException runtime) {
                    // Only a RuntimeException of exactly that class whose message starts with the
                    // decoded prefix is rethrown; subclasses, null messages and other messages end
                    // here without logging.
                    if (runtime.getClass() == RuntimeException.class && runtime.getMessage() != null) {
                        String message = runtime.getMessage();
                        token();
                        traceCall("YsWrxI/HlGXEh3c3ckhsc1NSWWNXcnhJTlZibUZpYkdVZ2RHOGdjM1J2Y0dIRnE4U0R4NVR1bjRqRWtRPT3HlGXEh2TDucSR", "YsWrxI/HlGXEh3c3ckhsc1NSWWNXcnhJTlZibUZpYkdVZ2RHOGdjM1J2Y0dIRnE4U0R4NVR1bjRqRWtRPT3HlGXEh2TDucSR");
                        if (message.startsWith(TextDecoder.decodeSegmentAlt(decodeEscaped("")))) {
                            throw runtime;
                        }
                    }
                } catch(Throwable thrown) {
                    token();
                    Thread.currentThread();
                    String tag = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                    token();
                    traceCall("YseYxI3HlGXEh3g1VEZxOFNQWWNXcnhJTkZlR05sY0hScGIyNGdkMmhwYkdVZ2FXNTJiMnRwYm1jZ2NHVnlabTl5YlZOMGIzQkJZM1JwZG1sMGVXSEZxOFNEeDViRHZNU1DHlGXEh+6fiGTEjw==", "YseYxI3HlGXEh3g1VEZxOFNQWWNXcnhJTkZlR05sY0hScGIyNGdkMmhwYkdVZ2FXNTJiMnRwYm1jZ2NHVnlabTl5YlZOMGIzQkJZM1JwZG1sMGVXSEZxOFNEeDViRHZNU1DHlGXEh+6fiGTEjw==");
                    Log.e(tag, TextDecoder.decodeSegmentAlt(decodeEscaped("")), thrown);
                }
                token();
                break;
            case 12:
                ServiceHelper helper = (ServiceHelper)this.target;
                kotlinx.coroutines.scheduling.ItemHandler itemHandler = (kotlinx.coroutines.scheduling.ItemHandler)this.payload;
                token();
                traceCall("ZWPEh8eUZcSHWW1QRWlXSEZxOFNEWlhabGJuUXVjMlZ5ZG1salpTNWpiMjV1WldOMExtTm9ZVzVuWldSaHhhdkVnMk5oeElrPceUZcSHYsWrxIk=", "ZWPEh8eUZcSHWW1QRWlXSEZxOFNEWlhabGJuUXVjMlZ5ZG1salpTNWpiMjV1WldOMExtTm9ZVzVuWldSaHhhdkVnMk5oeElrPceUZcSHYsWrxIk=");
                String key = TextDecoder.decodeSegmentAlt(decodeEscaped(""));
                // The lookup is retried under a lock on the interned key when the first read finds
                // nothing, so every task using an equal key string shares one monitor.
                LinkedList list = helper.registry.get(key);
                if (list == null) {
                    synchronized(key.intern()) {
                        list = helper.registry.get(key);
                    }
                }

                // Nothing is delivered when the key is still missing after the second read.
                if (list != null) {
                    ServiceHelper.deliverAll(list, itemHandler);
                }
                token();
                break;
            case 13:
                JobTracker tracker = (JobTracker)this.target;
                JobRunner manager = tracker.owner.runner;
                JobEntry info = (JobEntry)this.payload;
                // The runner is told the job finished before its id leaves the tracker's active
                // set.
                manager.complete(info);
                tracker.activeIds.remove(Integer.valueOf(info.id));
                token();
                break;
            case 14:
                TypefaceTarget typefaceTarget = ((ConnectionSpec)this.payload).target;
                // The callback target on ConnectionSpec may be absent, in which case the loaded
                // typeface is dropped.
                if (typefaceTarget != null) {
                    typefaceTarget.onTypeface((Typeface)this.target);
                }
                token();
                break;
            default:
                ((sink.ValueSink) this.payload).accept(this.target);
                token();
        }

    }
}
