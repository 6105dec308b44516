// Stand-in for the download library's task origin (address, folder or file path, file name, number of
// progress reports): only the members this app calls, plus the sink that takes the task's messages.
package download;

import java.util.function.Consumer;

import job.Job;

public class DownloadItem {
    public final String url, path, fileName;
    public final boolean pathAsDirectory;
    public final int count;
    public final Consumer<Job> sink;

    public DownloadItem(String url, String path, boolean pathAsDirectory, String fileName, int count, Consumer<Job> sink) {
        this.url = url;
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        this.fileName = fileName;
        this.count = count;
        this.sink = sink;
    }

    public int getId() {
        return id(url, path, pathAsDirectory);
    }

    public static int id(String url, String path, boolean pathAsDirectory) {
        return (url + '\n' + path + '\n' + pathAsDirectory).hashCode();
    }
}
