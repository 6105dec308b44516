// Stand-in for a library job's info: only the members this app calls.
package jobs;

public class JobEntry {
    public final int id;

    public JobEntry(int id) {
        this.id = id;
    }
}
