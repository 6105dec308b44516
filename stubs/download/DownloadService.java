// Stand-in for the download library's download service, run in this process: each start fetches the address
// over HTTP on its own thread into path (a folder when pathAsDirectory) and reports pending, connected,
// progress (about count times) and the end (completed, error or paused) through TaskRegistry.tasks.
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import core.TaskList;
import messages.Snapshot;
import util.PathUtils;

public class DownloadService {
    final ConcurrentHashMap<Integer, Thread> running = new ConcurrentHashMap<>();

    public boolean start(String url, String path, boolean pathAsDirectory, int count) {
        int id = DownloadItem.id(url, path, pathAsDirectory);
        String target = pathAsDirectory ? PathUtils.resolvePath(path, PathUtils.fileName(url)) : path;
        Thread thread = new Thread(() -> fetch(id, url, target, count));
        if (running.putIfAbsent(id, thread) != null) {
            return false;
        }
        thread.start();
        return true;
    }

    public void pause(int id) {
        Thread thread = running.get(id);
        if (thread != null) {
            thread.interrupt();
        }
    }

    void fetch(int id, String url, String target, int count) {
        TaskList tasks = TaskRegistry.tasks;
        File temp = new File(target + ".temp");
        long done = 0, total = -1;
        Snapshot end;
        try {
            tasks.update(new Snapshot(id, 1, 0, 0, null));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            total = connection.getContentLengthLong();
            tasks.update(new Snapshot(id, 2, 0, total, connection.getHeaderField("ETag")));
            long step = Math.max(total / Math.max(count, 1), PathUtils.mode), next = step;
            temp.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; !Thread.currentThread().isInterrupted() && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done >= next) {
                        next = done + step;
                        tasks.update(new Snapshot(id, 3, done, total, null));
                    }
                }
            }
            if (Thread.currentThread().isInterrupted()) {
                end = new Snapshot(id, -2, done, total, null);
            } else if (temp.renameTo(new File(target))) {
                end = new Snapshot(id, -3, done, done, null);
            } else {
                throw new IOException("cannot write " + target);
            }
        } catch (Throwable e) {
            end = new Snapshot(id, -1, done, total, e);
        }
        running.remove(id);
        temp.delete();
        tasks.update(end);
    }
}
