// Stand-in for the download library's holder of the running-task list: only the members this app calls.
package download;

import core.TaskList;

public class TaskRegistry {
    public static final TaskList tasks = new TaskList();
}
