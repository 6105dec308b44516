// Stand-in for the download library's message snapshot, the form in which the engine sends a Job.
package messages;

import job.Job;

public class Snapshot extends Job {
    public Snapshot(int id, int type, long soFar, long total, Object extra) {
        super(id, type, soFar, total, extra);
    }
}
