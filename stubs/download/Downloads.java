// Stand-in for the download library's entry point: only the members this app calls.
package download;

public class Downloads {
    public static final Downloads instance = new Downloads();
    final ConnectionHandler handler = new ConnectionHandler();

    public ConnectionHandler getConnectionHandler() {
        return handler;
    }
}
