// Stand-in for the download library's block-complete message: it carries the completed message that follows it.
package job;

public class ChainedJob extends Job {
    public final Job next;

    public ChainedJob(Job next) {
        super(next.id, 4, next.soFar, next.total, null);
        this.next = next;
    }
}
