// Stand-in for a library job tracker: only the members this app calls (the running ids and their runner's owner).
package jobs;

import java.util.HashSet;

public class JobTracker {
    public final HashSet<Integer> activeIds = new HashSet<>();
    public final Owner owner;

    public JobTracker(Owner owner) {
        this.owner = owner;
    }

    public static class Owner {
        public final JobRunner runner;

        public Owner(JobRunner runner) {
            this.runner = runner;
        }
    }
}
