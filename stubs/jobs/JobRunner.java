// Stand-in for a library job runner: only the members this app calls.
package jobs;

public interface JobRunner {
    void complete(JobEntry entry);
}
