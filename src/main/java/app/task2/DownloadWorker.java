package app.task2;

import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.browser.TextDecoder;
import app.browser.WebBrowserActivity;
import app.AppConfig;
import app.constants.AppConstants;
import job.ChainedJob;
import job.Job;
import app.jobs.TaskRunner;
import app.task.ResultCallback;
import app.ui.ActionClickListener3;
import app.update.AppUtils;
import util.PathUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadWorker {

    public LinkedBlockingQueue<Job> pending;
    public RequestBuilder request;
    public Tracker dispatcher;

    public final void processNext() {
        Job currentJob = pending.poll();
        int type = currentJob.getType();
        RequestBuilder work = request;
        if (work != null) {
            ResultCallback callback = work.resultCallback;
            clearRequest(type);
            if (callback != null) {
                if (type == 4) {
                    try {
                        Job nextJob = ((ChainedJob) currentJob).next;
                        dispatcher.track();
                        schedule(nextJob);
                    } catch (Throwable e) {
                        Job fallbackJob = work.errorMapper.snapshotError(e);
                        dispatcher.track();
                        schedule(fallbackJob);
                    }
                } else {
                    ActionClickListener3 handler = (ActionClickListener3) callback.delegate;
                    switch (type) {
                        case -1: {
                            currentJob.abort();
                            break;
                        }
                        case 0:
                            break;
                        case 5:
                            currentJob.abort();
                            currentJob.clear();
                            currentJob.getProgress();
                            break;

                        case -3:
                            WebBrowserActivity browser = handler.screen;
                            browser.runOnUiThread(new TaskRunner(7, callback));
                            WebBrowserActivity activity = browser.activity;
                            String originPath = work.path;
                            boolean shouldResolve = work.combine;
                            String pathSegment = work.title;
                            String resolvedPath = originPath != null ? (shouldResolve ?
                                    (pathSegment != null ? PathUtils.resolvePath(originPath, pathSegment) : null) :
                                    originPath) :
                                    null;
                            AppConstants.openFile(activity, new File(resolvedPath));
                            String savedFormat = browser.getString(2131492918);
                            String originPath1 = work.path;
                            boolean shouldResolve1 = work.combine;
                            String pathSegment1 = work.title;
                            String resolvedPath1 = originPath1 != null ? (shouldResolve1 ?
                                    (pathSegment1 != null ? PathUtils.resolvePath(originPath1, pathSegment1) : null) :
                                    originPath1) :
                                    null;
                            AppUtils.showToast(browser, String.format(savedFormat, resolvedPath1));
                            break;


                        case -2:
                            currentJob.getProgress();
                            currentJob.finish();
                            break;


                        case 1:
                            currentJob.getProgress();
                            currentJob.finish();
                            break;
                        case 2:
                            currentJob.prepare();
                            currentJob.commit();
                            Tracker stats = work.stats;
                            long received = stats.receivedBytes;
                            currentJob.finish();
                            break;
                        case 3:
                            long progData = currentJob.getProgress();
                            Tracker workStats = work.stats;
                            long total = workStats.totalBytes;
                            /* size of (completed/total) */
                            String completed = AppUtils.formatFileSize(progData);
                            marker();
                            TimeUnit.values();
                            String formattedProgress = completed + "/" + AppUtils.formatFileSize(total);
                            String rate;
                            if (total > 0) {
                                marker();
                                SystemClock.uptimeMillis();
                                String pattern = TextDecoder.decodeSegmentAlt(decodeText(""));
                                DecimalFormat numberFormat = new DecimalFormat(pattern);
                                String percent = numberFormat.format(progData * 100L / total);
                                marker();
                                SystemClock.elapsedRealtime();
                                rate = percent + "%";
                            } else {
                                marker();
                                ignoreArgs("",
                                        "");
                                rate = TextDecoder.decodeSegmentAlt(decodeText(""));
                            }
                            TextView titleView = handler.screen.titleView;
                            String fileTitle = work.title;
                            marker();
                            // progress details
                            String progressInfo = String.format(handler.screen.getString(2131492927), formattedProgress, rate,
                                    AppUtils.formatFileSize(workStats.fileInfo.sizeKb * 1024L));
                            titleView.setText(fileTitle + "\n" + progressInfo);
                            break;

                        default:
                            break;
                    }
                }
            }
            marker();
        } else {
            int size = pending.size();
            marker();
            ignoreArgs("",
                    "");
            String prefix = TextDecoder.decodeSegmentAlt(decodeText(""));
            StringBuilder builder = new StringBuilder(prefix).append(type);
            marker();
            StringBuilder builder1 = builder.append(TextDecoder.decodeSegmentAlt(decodeText("")))
                    .append(size);
            marker();
            ViewConfiguration.getPressedStateDuration();
            String message = builder1.append("]").toString();
            throw new IllegalArgumentException(message);
        }
    }

    public final void clearRequest(int type) {
        if (AppConfig.isTerminal(type)) {
            if (!pending.isEmpty()) {
                Job job = pending.peek();
                Object[] params = new Object[]{this, job.id, pending.size(), job.getType()};
                marker();
                System.currentTimeMillis();
                AppConfig.logEvent(this,
                        TextDecoder.decodeSegmentAlt(decodeText("")),
                        params);
            }
            request = null;
        }
        marker();
    }

    @Override
    public final String toString() {
        int priority = request != null ? request.priority() : -1;
        String base = super.toString();
        marker();
        SystemClock.elapsedRealtime();
        String text = priority + ":" + base;
        marker();
        return text;
    }

    public final void schedule(Job job) {
        RequestBuilder current = request;
        if (current == null) {
            // drop it. request already completed/cancelled
            marker();
            return;
        }
        if (current.resultCallback == null) {
            clearRequest(job.getType());
        } else {
            pending.offer(job);
            ThreadPoolExecutor executor = Dispatcher.executor;
            Dispatcher sharedDispatcher = DispatcherHolder.instance;
            if (!Dispatcher.tryStart(this)) {
                if (Dispatcher.limit <= 0 && !sharedDispatcher.queue.isEmpty()) {
                    synchronized (sharedDispatcher.lock) {
                        if (!sharedDispatcher.queue.isEmpty()) {
                            for (DownloadWorker worker : sharedDispatcher.queue) {
                                sharedDispatcher.handler.sendMessage(sharedDispatcher.handler.obtainMessage(1, worker));
                            }
                        }
                        sharedDispatcher.queue.clear();
                    }
                }
                if (Dispatcher.limit > 0) {
                    // dispatch the worker
                    sharedDispatcher.dispatch(this);
                } else {
                    // post the worker to the handler
                    Handler handler = sharedDispatcher.handler;
                    handler.sendMessage(handler.obtainMessage(1, this));
                }
            }
        }
        marker();
    }

    public static void ignoreArgs(String one, String decoded) {

    }

    public static String decodeText(String input) {
        String validated;
        try {
            SystemClock.uptimeMillis();
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String result = new String(decodedBytes);
            marker();
            Locale.getDefault();
            String[] pieces = result.split("");
            Collections.emptyList();
            validated = pieces[1];
        } catch (Exception e) {
            marker();
            return input;
        }
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        TimeUnit.values();
        String unescaped = validated.replace("\\'", "'");
        marker();
        Collections.emptySet();
        marker();
        Resources.getSystem();
        String withBreaks = unescaped.replace("", "\n");
        TimeUnit.values();
        marker();
        TimeUnit.values();
        marker();
        ignoreArgs("", "");
        String cleaned = withBreaks.replace("", "");
        marker();
        return cleaned;
    }

    public static String marker() {
        return "";
    }
}
