// Stand-in for the coroutine scheduler's task: only the members this app's stand-ins call.
package kotlinx.coroutines.scheduling;

public interface ItemHandler {
    void handle(Object item);
}
