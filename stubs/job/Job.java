// Stand-in for the download library's message: a task id, a type (1 pending, 2 connected, 3 progress,
// 4 block complete, -1 error, -2 paused, -3 completed), byte counts and an error or ETag. Only the members
// this app calls.
package job;

public abstract class Job {
    public final int id;
    final int type;
    final long soFar, total;
    final Object extra;

    protected Job(int id, int type, long soFar, long total, Object extra) {
        this.id = id;
        this.type = type;
        this.soFar = soFar;
        this.total = total;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public long getProgress() {
        return soFar;
    }

    public long finish() {
        return total;
    }

    public Throwable abort() {
        return (Throwable) extra;
    }

    /** Retries made so far: this engine makes none. */
    public int clear() {
        return 0;
    }

    /** Whether the fetch goes on from bytes already there. */
    public boolean prepare() {
        return soFar > 0;
    }

    public String commit() {
        return (String) extra;
    }
}
