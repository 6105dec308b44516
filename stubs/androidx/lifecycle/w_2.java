// Stand-in for androidx's process lifecycle owner: only the members this app calls (started/resumed counts,
// pause/stop sent flags, registry).
package androidx.lifecycle;

public class w_2 {
    public int a, b;
    public boolean c, d;
    public final r_2 f = new r_2();
}
