package app.task2;

import app.jobs.TaskRunner;
import app.task.ResultCallback;
import download.DownloadItem;
import download.DownloadTask;
import util.PathUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One file download: the address, the folder or file (path; a folder when combine) it goes to, the file
 * name taken from the address (title), the listener (resultCallback) and the byte counts (stats).
 */
public final class RequestBuilder {
    public final String url;
    public String path;
    public String title;
    public boolean combine;
    public boolean started;
    public Object tag;
    public int interval;
    public ResultCallback resultCallback;
    public DownloadTask errorMapper;
    public final Tracker stats = new Tracker();

    public RequestBuilder(String url) {
        this.url = url;
        // title defaults to the file name in the address; set it afterwards to change it.
        this.title = PathUtils.fileName(url);
    }

    public int priority() {
        // Valid only after start(); before that, errorMapper is null.
        return errorMapper.getId();
    }

    /** Hands the download to the engine: its messages reach a new DownloadWorker through stats. */
    public void start() {
        // The worker and stats are wired together before the engine starts, so the very first
        // message finds its worker.
        started = true;
        DownloadWorker worker = new DownloadWorker();
        worker.pending = new LinkedBlockingQueue<>();
        worker.request = this;
        worker.dispatcher = stats;
        stats.worker = worker;
        errorMapper = new DownloadTask(new DownloadItem(url, path, combine, title, interval, stats));
        // Runs on Dispatcher's shared executor, off the caller's thread.
        Dispatcher.executor.execute(new TaskRunner(16, errorMapper));
    }
}
