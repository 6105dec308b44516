// Stand-in for the download library's task launch state (status 10 waits for launch, 11 is handed to the
// service, -1 failed, -2 paused): only the members this app calls.
package download;

import messages.Snapshot;

public class DownloadTask {
    public final DownloadItem item;
    public final Object lock = new Object();
    public volatile int status = 10;

    public DownloadTask(DownloadItem item) {
        this.item = item;
    }

    public int getId() {
        return item.getId();
    }

    public Snapshot snapshotError(Throwable cause) {
        status = -1;
        return new Snapshot(getId(), -1, 0, 0, cause);
    }
}
