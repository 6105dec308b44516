package app.async;

/** Work whose result FileDialogTask mode 1 hands to a TaskResult. */
public interface TaskCallable {
    /**
     * Returns the work's result, and it may throw any exception.
     */
    Object call() throws Exception;
}
