// Stand-in for the download library's lost-service handler: only the members this app calls. The service
// runs in this process and is always bound, so no start is held back and none waits to be released.
package download;

public class ConnectionHandler {
    public boolean handleStart(DownloadItem item) {
        return false;
    }

    public void markStarted(DownloadItem item) {
    }
}
