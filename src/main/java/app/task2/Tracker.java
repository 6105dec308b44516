package app.task2;

import android.os.SystemClock;

import java.util.function.Consumer;

import job.Job;

/** A download's byte counts and speed; it takes the engine's messages for the download and hands them to its worker. */
public final class Tracker implements Consumer<Job> {
    /** Speed in KB/s (sizeKb), measured at most every timeout ms. */
    public static final class Speed {
        public int timeout;
        public long sizeKb, bytes, time;
    }

    public final Speed fileInfo = new Speed();
    public long receivedBytes;
    public long totalBytes;
    public DownloadWorker worker;

    @Override
    public void accept(Job job) {
        receivedBytes = job.getProgress();
        totalBytes = job.finish();
        track();
        // Counts and speed are updated before the worker gets the message, so it sees current
        // numbers.
        worker.schedule(job);
    }

    public void track() {
        long now = SystemClock.uptimeMillis(), span = now - fileInfo.time;
        if (span >= fileInfo.timeout) {
            // For example, 512000 bytes in 500 ms gives 512000 * 1000 / 1024 / 500 = 1000 KB/s.
            // max(span, 1) avoids a zero divisor.
            fileInfo.sizeKb = (receivedBytes - fileInfo.bytes) * 1000 / 1024 / Math.max(span, 1);
            fileInfo.bytes = receivedBytes;
            fileInfo.time = now;
        }
    }
}
