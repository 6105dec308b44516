// Stand-in for a library value consumer: only the members this app calls.
package sink;

public interface ValueSink {
    void accept(Object value);
}
