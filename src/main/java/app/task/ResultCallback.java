package app.task;

import app.AppConfig;
import app.update.AppUtils;
import com.tencent.smtt.sdk.DownloadListener;
import download.DownloadService;

import java.util.concurrent.Executor;

/**
 * One callback for several kinds; delegate is its target. 16: a download's listener (delegate: its
 * ActionClickListener3). 17: the X5 view's download listener (delegate: the screen). 18/19: permission
 * results (delegate: the chrome client). 23: the background executor. The download service proxy's
 * delegate is the DownloadService.
 */
public final class ResultCallback implements DownloadListener, Executor {
    public final int kind;
    public final Object delegate;

    public ResultCallback(int kind) {
        this(kind, null);
    }

    public ResultCallback(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // Only the address is passed on to kind 2 work, which runs on the background executor.
        AppUtils.getCallback().execute(new DeferredTask(this, 2, url));
    }

    @Override
    public void execute(Runnable task) {
        // Every task gets a new thread of its own; nothing is pooled or queued.
        new Thread(task).start();
    }

    /**
     * Only logs the answer; nothing is retried here.
     */
    public void onResult(boolean granted) {
        AppConfig.logEvent(delegate, "permissions granted: " + granted + " (kind " + kind + ")", new Object[0]);
    }

    public void pause(int id) {
        ((DownloadService) delegate).pause(id);
    }
}
