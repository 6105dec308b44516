// Stand-in for a library connection spec that TaskRunner's default kind reads: only the member this app calls.
package network;

public class ConnectionSpec {
    public Object payload;
}
