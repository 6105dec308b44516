package app.task2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.jobs.TaskRunner;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Hands download workers to the main thread, where TaskRunner 15 lets each take its next message: each at
 * once (message 1) or, with a limit above 0, gathered for limit ms (message 2). The executor launches downloads.
 */
public final class Dispatcher implements Handler.Callback {
    /**
     * Threads are created as needed, with no fixed cap, and idle ones are reused.
     */
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    public static int limit;
    public final Object lock = new Object();
    public final LinkedBlockingQueue<DownloadWorker> queue = new LinkedBlockingQueue<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    /** On the main thread the worker takes its message at once. */
    public static boolean tryStart(DownloadWorker worker) {
        // Off the main thread it returns false without running the worker.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        new TaskRunner(15, worker).run();
        return true;
    }

    public void dispatch(DownloadWorker worker) {
        synchronized (lock) {
            // Only the first worker of a batch schedules message 2, so workers arriving within
            // limit ms share one run. With limit 0, they run on the main thread's next turn.
            if (queue.isEmpty()) {
                handler.sendEmptyMessageDelayed(2, limit);
            }
            queue.offer(worker);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 carries its worker in obj.
        if (message.what == 1) {
            new TaskRunner(15, message.obj).run();
            return true;
        }
        ArrayList<DownloadWorker> due;
        synchronized (lock) {
            // The queue is copied and cleared under the lock, then run outside it, so dispatch can
            // keep adding during the run.
            due = new ArrayList<>(queue);
            queue.clear();
        }
        for (DownloadWorker worker : due) {
            new TaskRunner(15, worker).run();
        }
        return true;
    }
}
