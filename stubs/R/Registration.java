// Stand-in for a library registration entry: only the members this app calls (none).
package R;

public interface Registration {
}
