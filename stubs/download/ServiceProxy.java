// Stand-in for the download library's service proxy: its instance forwards to the in-process DownloadService.
package download;

import app.task.ResultCallback;

public class ServiceProxy {
    public static final ResultCallback instance = new ResultCallback(0, new DownloadService());
}
