// Stand-in for the download library's list of running tasks: it hands each message to its task's sink and
// takes a task off the list with its last message (a completed one goes out as block complete first).
package core;

import java.util.ArrayList;

import download.DownloadItem;
import job.ChainedJob;
import messages.Snapshot;

public class TaskList {
    public final ArrayList<DownloadItem> items = new ArrayList<>();

    public synchronized void add(DownloadItem item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void remove(DownloadItem item, Snapshot last) {
        synchronized (this) {
            if (!items.remove(item)) {
                return;
            }
        }
        item.sink.accept(last.getType() == -3 ? new ChainedJob(last) : last);
    }

    public void update(Snapshot message) {
        DownloadItem item = null;
        synchronized (this) {
            for (DownloadItem each : items) {
                if (each.getId() == message.id) {
                    item = each;
                }
            }
        }
        if (item == null) {
            return;
        }
        if (message.getType() < 0) {
            remove(item, message);
        } else {
            item.sink.accept(message);
        }
    }
}
